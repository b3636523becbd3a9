/*
 * Contract of two void, no-argument methods, execute and onAsyncOperationFinished, for
 * implementers.
 */
package com.norrilor.snapshareup.avatar.request;

public interface AsyncRequest {

	public void execute();

	public void onAsyncOperationFinished();
}
