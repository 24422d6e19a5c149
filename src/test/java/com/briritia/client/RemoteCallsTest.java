/*
 * Checks both remote calls against a RecordingService. Each call must POST its form fields to its
 * configured path, and the JSON reply must be mapped onto TuringTest and ProfileDetails, or onto a
 * boolean.
 */
package com.briritia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * getNewTest and verifyAnswer against a recording service on localhost.
 */

public class RemoteCallsTest {
  private RecordingService service;

  /**
   * A new server is started for each test and stopped after it. Port 80 is then bound only while a
   * single test runs, and the recorded path and params start empty.
   */
  @Before
  public void startService() throws Exception {
    service = new RecordingService();
  }

  @After
  public void stopService() {
    service.stop();
  }

  @Test
  public void getNewTestPostsProfileIdAndReadsTheData() {
    // The body must be set before the call, because the server answers every request with whatever
    // body holds at that moment.
    service.body = "{\"d\": {\"turingtestid\": \"t1\", \"html\": \"<img>\", \"profile_technology\": \"image\","
        + " \"profile_details\": {\"image_src\": \"/i.png\", \"image_width\": 200, \"image_height\": 70}}}";
    BririTia bririTia = new BririTia();

    TuringTest challenge = bririTia.getNewTest("someprofile");
    assertEquals(BririTia.BRIRITIA_GET_NEW_TEST_PATH, service.path);
    assertEquals("someprofile", service.params.get("profileid"));
    assertEquals("t1", challenge.getTuringTestId());
    assertEquals("<img>", challenge.getHtml());
    assertEquals("image", challenge.getProfileTechnology());
    assertEquals("/i.png", challenge.getProfileDetails().getImageSrc());
    assertEquals(200, challenge.getProfileDetails().getImageWidth());
    assertEquals(70, challenge.getProfileDetails().getImageHeight());

    // With no argument, the profile comes from the classpath configuration, so testprofile is
    // expected to be posted.
    bririTia.getNewTest();
    assertEquals("testprofile", service.params.get("profileid"));
  }

  @Test
  public void verifyAnswerPostsIdAndAnswerAndReturnsIsValid() {
    BririTia bririTia = new BririTia();

    service.body = "{\"d\": {\"is_valid\": true}}";
    assertTrue(bririTia.verifyAnswer("t1", "abc"));
    assertEquals(BririTia.BRIRITIA_VERIFY_ANSWER_PATH, service.path);
    assertEquals("t1", service.params.get("turingtestid"));
    assertEquals("abc", service.params.get("answer"));

    service.body = "{\"d\": {\"is_valid\": false}}";
    // The TuringTest overload must send the object's ID as turingtestid, just as the string
    // overload sends its first argument.
    TuringTest challenge = new TuringTest();
    challenge.setTuringTestId("t2");
    assertFalse(bririTia.verifyAnswer(challenge, "xyz"));
    assertEquals("t2", service.params.get("turingtestid"));
    assertEquals("xyz", service.params.get("answer"));
  }
}
