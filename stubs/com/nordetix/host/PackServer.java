/*
 * The host's part (stand-in for the style-pack server, which can't be had here): a small HTTP
 * server on 127.0.0.1 serving <year>_<index>.zip packs from a folder, 404 for what it lacks.
 * Clients reach it as their HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=its port), so
 * the app's pack URLs stay as written: it answers by the last part of the path, whatever the host.
 * It sends at about a mobile link's pace (8 KB parts 20 ms apart), so a client's progress shows.
 * Run: java -cp <classes> com.nordetix.host.PackServer <folder> <port>
 */
package com.nordetix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Pattern;

public class PackServer {
	private static final long PART_PAUSE = 20;
	private static final Pattern PACK_NAME = Pattern.compile("[A-Za-z0-9]+_[0-9]+\\.zip");

	private HttpServer mServer;
	private File mFolder;

	/**
	 * Serves folder on port (0: a free one) and returns the port.
	 */
	public synchronized int start(File folder, int port) throws IOException {
		if (mServer != null)
			throw new IllegalStateException("already started");
		mFolder = folder;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		mServer.start();
		return mServer.getAddress().getPort();
	}

	public synchronized void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
			File file = new File(mFolder, name);
			boolean isHead = "HEAD".equals(method);
			if (!"GET".equals(method) && !isHead) {
				exchange.sendResponseHeaders(405, -1);
			} else if (!PACK_NAME.matcher(name).matches() || !file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", "application/zip");
				exchange.sendResponseHeaders(200, isHead ? -1 : file.length());
				if (!isHead) {
					InputStream in = new FileInputStream(file);
					OutputStream out = exchange.getResponseBody();
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							out.flush();
							Thread.sleep(PART_PAUSE);
						}
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					} finally {
						in.close();
					}
				}
			}
			System.out.println("PackServer: " + method + " " + exchange.getRequestURI() + " -> "
					+ exchange.getResponseCode());
		} finally {
			exchange.close();
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: PackServer <folder> <port>");
			System.exit(2);
		}
		File folder = new File(args[0]);
		int port = new PackServer().start(folder, Integer.parseInt(args[1]));
		System.out.println("PackServer: serving " + folder.getAbsolutePath() + " on 127.0.0.1:" + port
				+ " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
	}
}
