// Stand-in for the Baidu map SDK: one page of the places a city search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> page;
	private final int totalPoiNum, currentPageNum, totalPageNum;

	/** Cuts page pageNum (from 0) of pageCapacity places out of all the hits. */
	PoiResult(List<PoiInfo> hits, int pageNum, int pageCapacity) {
		int capacity = Math.max(1, pageCapacity);
		totalPoiNum = hits.size();
		totalPageNum = (totalPoiNum + capacity - 1) / capacity;
		currentPageNum = pageNum;
		int from = Math.min(totalPoiNum, Math.max(0, pageNum) * capacity);
		page = new ArrayList<PoiInfo>(hits.subList(from, Math.min(totalPoiNum, from + capacity)));
		if (page.isEmpty())
			error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<PoiInfo> getAllPoi() {
		return page;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public int getCurrentPageNum() {
		return currentPageNum;
	}
}
