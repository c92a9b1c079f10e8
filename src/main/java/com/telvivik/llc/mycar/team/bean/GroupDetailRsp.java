/*
 * Response bean describing one group: its id, name, two counts, creator name, introduction,
 * sharing mode and member list.
 */
package com.telvivik.llc.mycar.team.bean;

import com.telvivik.llc.base.BaseResponseBean;

import java.io.Serializable;
import java.util.List;

public class GroupDetailRsp extends BaseResponseBean{

	private static final long serialVersionUID = -6053495123457954467L;
	public String GroupId; 
	
	public String GroupName; 
	
	public int GroupNum1;
	
	public int GroupNum2;
	
	public String CreateName;
	
	public String Introduce;
	
	public int SharedProtocol;
	
	public List<GroupMember> GroupMember;
	/**
	 * Nested entries implement Serializable so that the member list can be serialized along with
	 * the response that holds it.
	 */
	public static class GroupMember implements Serializable{
		private static final long serialVersionUID = 5888279881898230928L;
		public String MemberId;
		public String MemberName;
	}
	
	
	
	/**
	 * Lists each instance field in declaration order; GroupMember entries don't override toString,
	 * so each one prints as its class name and hash code.
	 */
	@Override
    public String toString() {
        return "GroupDetailRsp [GroupId=" + GroupId + ", GroupName="
                + GroupName + ", GroupNum1=" + GroupNum1 + ", GroupNum2="
                + GroupNum2 + ", CreateName=" + CreateName + ", Introduce="
                + Introduce + ", SharedProtocol=" + SharedProtocol
                + ", GroupMember=" + GroupMember + "]";
    }

    
}
