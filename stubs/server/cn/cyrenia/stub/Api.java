package cn.cyrenia.stub;

/** Stand-in backend: one handler of the backend stand-in; returns the reply body (null for an empty one). */
public interface Api {
	String handle(Req req) throws Exception;
}
