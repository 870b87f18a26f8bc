/*
 * Checks the failure paths of ImageList's fetch methods. A local HTTP server is set as the JVM's
 * proxy, so every request, whatever its host, gets the same fixed body.
 */
package com.ixmerex.lezhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmerex.lezhe.bean.ImageList;
import com.ixmerex.lezhe.bean.JingriBean;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;

import org.junit.Test;

public class ImageListTest {

	@Test
	public void failedFetchReturnsZeroAndLeavesTheList() throws Exception {
		// The server is started and then stopped, so the proxy settings point at a closed port and
		// the fetch cannot connect.
		HttpServer gone = proxy("");
		gone.stop(0);
		// One placeholder item goes in first, so the test can see that a failed fetch leaves the
		// list as it was.
		ImageList.Array_Jingri_Info.clear();
		ImageList.Array_Jingri_Info.add(new JingriBean());
		assertEquals(0, ImageList.GetJingriFromData(0, ImageList.Array_Jingri_Info));
		assertEquals(1, ImageList.Array_Jingri_Info.size());
	}

	@Test
	public void bodyWithoutListReturnsZero() throws Exception {
		// The goods sit under "goods" rather than "list", so the fetch has no list to read.
		HttpServer server = proxy("{\"goods\":[{\"num_iid\":\"1\"}]}");
		ImageList.Array_Chaozhi_Info.clear();
		assertEquals(0, ImageList.GetChaoZhiFromData(0, ImageList.Array_Chaozhi_Info));
		assertTrue(ImageList.Array_Chaozhi_Info.isEmpty());
		server.stop(0);
	}

	// A local server that answers every request with this body, as the JVM's HTTP proxy.
	static HttpServer proxy(String body) throws IOException {
		// With Integer.MAX_VALUE permits, acquiring never waits in practice.
		return proxy(body, new Semaphore(Integer.MAX_VALUE));
	}

	// The same, answering each request only when the test gives answers a permit.
	static HttpServer proxy(String body, Semaphore answers) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// This blocks the server's handler until a permit comes, so the app's request hangs in
			// the meantime.
			answers.acquireUninterruptibly();
			// The length is counted in bytes of the UTF-8 body, not in characters.
			exchange.sendResponseHeaders(200, body.getBytes("UTF-8").length);
			exchange.getResponseBody().write(body.getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
