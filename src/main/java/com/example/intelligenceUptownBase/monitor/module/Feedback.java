package com.example.intelligenceUptownBase.monitor.module;

/**
 * An interface that indicates what should mobile app show to the user. And
 * it's decoupled to specific device.
 */
public interface Feedback {
	/** Indicates the feedback is or is not available */
	public boolean isAvailable();
	/** Start a progress feedback for the given message */
	public void start(CharSequence message);
	/** Update progress */
	public void update(Object progress);
	/** Switch indeterminate state */
	public void setIndeterminate(boolean indeterminate);
	/** Indicates the progress has finished */
	public void success(CharSequence message);
	/** Indicates the progress has finished withour message */
	public void success();
	/** Indicate an fail with a message */
	public void failed(CharSequence message);
	/** Indicate the progress has been canceled */
	public void cancel(CharSequence message);
}
