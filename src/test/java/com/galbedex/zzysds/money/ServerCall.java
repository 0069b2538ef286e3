package com.galbedex.zzysds.money;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** What another client does meanwhile: one GET straight to the backend, e.g. "appusersignin/signIn.html?appuserId=1". */
final class ServerCall {

	private ServerCall() {
	}

	static String get(BackendServer server, String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/sm/" + pathAndQuery)
				.openConnection(java.net.Proxy.NO_PROXY);
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
