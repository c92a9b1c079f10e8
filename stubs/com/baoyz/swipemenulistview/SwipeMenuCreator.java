// Stand-in for SwipeMenuListView's SwipeMenuCreator: fills the swipe menu of a row's view type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
