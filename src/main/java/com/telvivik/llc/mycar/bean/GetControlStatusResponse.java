/*
 * Response holding the car's control status as a list of integer codes inside the inner
 * ControlStatus object.
 */
package com.telvivik.llc.mycar.bean;

import com.telvivik.llc.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class GetControlStatusResponse extends BaseResponseBean {

    private static final long serialVersionUID = -2256450571432152623L;

    private ControlStatus Data;

    public ControlStatus getData() {
        return Data;
    }

    public void setData(ControlStatus data) {
        this.Data = data;
    }

    /**
     * This is a non-static inner class, so an instance needs an enclosing
     * GetControlStatusResponse, and Status stays null until setStatus runs.
     */
    public class ControlStatus implements Serializable {

		private static final long serialVersionUID = -6761993943999989345L;
        List<Integer> Status;

        public List<Integer> getStatus() {
            return Status;
        }

        public void setStatus(List<Integer> status) {
            Status = status;
        }
    }
}
