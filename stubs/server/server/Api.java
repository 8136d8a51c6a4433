// Stand-in for the app's back end, which can't be had here: one route of the stub server.
package server;

/** Computes a route's ResultData from the request; throw Fail for Result:false. */
public interface Api {
	Object call(Req r) throws Fail;
}
