package com.briritia.client;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Test helper: an HTTP server on port 80 of localhost, where the client's ServerName=localhost points.
 * It records the path and the form parameters of the last POST and answers the body that the test gives it.
 */

class RecordingService {
  /*
   The server.
   */
  private final HttpServer server;
  /*
   The body of the next answers.
   */
  String body = "";
  /*
   Path of the last request.
   */
  String path;
  /*
   Form parameters of the last request.
   */
  final Map<String, String> params = new HashMap<String, String>();

  /**
   * Starts the server.
   */
  RecordingService() throws IOException {
    server = HttpServer.create(new InetSocketAddress("localhost", 80), 0);
    server.createContext("/", exchange -> {
      path = exchange.getRequestURI().getPath();
      params.clear();
      String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      for (NameValuePair pair : URLEncodedUtils.parse(form, StandardCharsets.UTF_8)) {
        params.put(pair.getName(), pair.getValue());
      }
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(bytes);
      }
    });
    server.start();
  }

  /**
   * Stops the server.
   */
  void stop() {
    server.stop(0);
  }
}
