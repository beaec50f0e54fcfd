package com.galnevel.storelogin;

/**
 * Run by StoreLogin.performPublish once the Facebook session may publish.
 */
public interface IPerformPublish {
	void performPublishCallback();
}
