/*
 * Checks that service errors, malformed responses, an unreachable server and an unreadable
 * configuration stream each surface as BririTiaException, with the message and code each should
 * carry.
 */
package com.briritia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

/**
 * Every failure is reported as a BririTiaException.
 */

public class FailuresTest {
  /**
   * Serves the given body from a fresh RecordingService on localhost port 80 and returns the
   * exception that getNewTest throws. The finally block stops the server even when the assertion
   * fails, which frees the port for the next case.
   */
  private static BririTiaException failureFor(String body) throws IOException {
    RecordingService service = new RecordingService();
    try {
      service.body = body;
      return assertThrows(BririTiaException.class, () -> new BririTia().getNewTest());
    }
    finally {
      service.stop();
    }
  }

  @Test
  public void serviceErrorGivesItsMessageAndCode() throws IOException {
    BririTiaException e = failureFor("{\"e\": {\"code\": 42, \"message\": \"Unknown profile.\"}}");
    assertEquals("Unknown profile.", e.getMessage());
    assertEquals(Long.valueOf(42), e.getCode());
  }

  @Test
  public void badResponsesGiveAMessageAndNoCode() throws IOException {
    // Each pair holds a response body and its expected message. None of them has a service error
    // code, so getCode must stay null. The empty body goes out with no content at all.
    String[][] cases = {
      {"", "Response is empty."},
      {"[1]", "Response is not a JSON object."},
      {"not json", "Error parsing JSON response."},
      {"{\"e\": null}", "Response should containt either a data or an exception part."},
    };
    for (String[] c : cases) {
      BririTiaException e = failureFor(c[0]);
      assertEquals(c[1], e.getMessage());
      assertNull(e.getCode());
    }
  }

  @Test
  public void noServerListeningGivesAnException() {
    // No RecordingService is started here, so nothing should be listening on localhost port 80 and
    // the POST fails.
    BririTiaException e = assertThrows(BririTiaException.class, () -> new BririTia().verifyAnswer("t1", "abc"));
    assertEquals("Error communicating with BririTia server.", e.getMessage());
  }

  @Test
  public void unreadableStreamGivesAnException() {
    // Every read throws, so the constructor must turn that IOException into a BririTiaException.
    InputStream broken = new InputStream() {
      @Override
      public int read() throws IOException {
        throw new IOException("broken");
      }
    };
    assertThrows(BririTiaException.class, () -> new BririTia(broken));
  }
}
