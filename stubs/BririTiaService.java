// A stand-in for the BririTia Turing-test service, which can't be had here.
// It answers the client's two remote calls on port 80 (the client's URL carries no port):
// POST /service/getnewtest/ with profileid makes a test, keeps its answer in memory and prints both
// on this console (no image is served); POST /service/verifyanswer/ with turingtestid and answer uses
// the test up and says whether the answer matches, case aside. Start it with: java stubs/BririTiaService.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BririTiaService {
  /*
   Letters and digits of test IDs and answers.
   */
  private static final String CHARACTERS = "abcdefghjkmnpqrstuvwxyz23456789";
  /*
   Answers of the tests not verified yet, by test ID.
   */
  private static final Map<String, String> answers = new ConcurrentHashMap<>();
  /*
   Source of test IDs and answers.
   */
  private static final SecureRandom random = new SecureRandom();

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
    server.createContext("/service/getnewtest/", exchange -> respond(exchange, getNewTest(form(exchange))));
    server.createContext("/service/verifyanswer/", exchange -> respond(exchange, verifyAnswer(form(exchange))));
    server.start();
    System.out.println("BririTia service stand-in listening on port 80.");
  }

  /*
   Makes a new test for a profile ID.
   */
  private static String getNewTest(Map<String, String> params) {
    String profileId = params.get("profileid");
    if (profileId == null || profileId.isEmpty()) {
      return error(1, "Profile ID is missing.");
    }
    String turingTestId = randomText(16);
    String answer = randomText(5);
    answers.put(turingTestId, answer);
    System.out.println("Test " + turingTestId + " for profile " + profileId + ": answer " + answer);
    String imageSrc = "/service/image/" + turingTestId + ".png";
    String html = "<img src='" + imageSrc + "' width='200' height='70'>"
        + "<input type='text' name='turingtestanswer'>";
    return "{\"d\": {\"turingtestid\": \"" + turingTestId + "\", \"html\": \"" + html + "\","
        + " \"profile_technology\": \"image\", \"profile_details\": {\"image_src\": \"" + imageSrc + "\","
        + " \"image_width\": 200, \"image_height\": 70}}}";
  }

  /*
   Verifies an answer and uses the test up.
   */
  private static String verifyAnswer(Map<String, String> params) {
    String turingTestId = params.get("turingtestid");
    String answer = turingTestId == null ? null : answers.remove(turingTestId);
    if (answer == null) {
      return error(2, "Unknown Turing test ID.");
    }
    return "{\"d\": {\"is_valid\": " + answer.equalsIgnoreCase(params.get("answer")) + "}}";
  }

  private static String error(long code, String message) {
    return "{\"e\": {\"code\": " + code + ", \"message\": \"" + message + "\"}}";
  }

  private static String randomText(int length) {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < length; i++) {
      text.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
    }
    return text.toString();
  }

  /*
   Reads the form parameters of a POST; the client sends them in ISO-8859-1.
   */
  private static Map<String, String> form(HttpExchange exchange) throws IOException {
    Map<String, String> params = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    for (String pair : body.split("&")) {
      int equals = pair.indexOf('=');
      if (equals > 0) {
        params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.ISO_8859_1),
            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.ISO_8859_1));
      }
    }
    return params;
  }

  private static void respond(HttpExchange exchange, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
