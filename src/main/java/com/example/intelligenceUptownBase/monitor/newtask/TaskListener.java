/*
 * Callbacks for the stages of a GenericTask. Each one receives the task, and the progress, finish
 * and cancel callbacks also receive a Bundle.
 */
package com.example.intelligenceUptownBase.monitor.newtask;

import android.os.Bundle;

public interface TaskListener{
	public void onPreExecute(GenericTask task);
	public void onProgressUpdate(GenericTask task, Bundle params);
	public void onPostExecute(GenericTask task, Bundle params);
	public void onCancelled(GenericTask task, Bundle params);
}
