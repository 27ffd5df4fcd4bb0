/* Stand-in for Umeng's update SDK (see UmengUpdateAgent). */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse info);
}
