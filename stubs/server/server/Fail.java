// Stand-in for the app's back end, which can't be had here: a route's refusal.
package server;

/** Makes the reply Result:false with this message as ErrorMessage (and optional ResultData). */
public class Fail extends Exception {
	private static final long serialVersionUID = 1L;
	final transient Object data;

	public Fail(String message) { this(message, null); }

	public Fail(String message, Object data) {
		super(message);
		this.data = data;
	}
}
