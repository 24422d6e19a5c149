/*
 * Checks the ways a BririTia instance takes its settings: the classpath resource, a named
 * resource, a stream and a Properties object. It also checks that any key a source leaves out
 * keeps its class constant.
 */
package com.briritia.client;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.junit.Test;

/**
 * Configuration by the classpath file, a named resource, a stream and a Properties instance.
 */

public class ConfigurationTest {
  @Test
  public void classpathFileSetsItsKeysAndKeepsDefaultsOfTheOthers() {
    // The no-argument constructor reads the classpath resource. That resource is expected to set
    // the profile and the server domain, while both paths keep their constants.
    BririTia bririTia = new BririTia();
    assertEquals("testprofile", bririTia.getProfileId());
    assertEquals("localhost", bririTia.getServerDomain());
    assertEquals(BririTia.BRIRITIA_GET_NEW_TEST_PATH, bririTia.getGetNewTestPath());
    assertEquals(BririTia.BRIRITIA_VERIFY_ANSWER_PATH, bririTia.getVerifyAnswerPath());
  }

  @Test
  public void missingResourceLeavesAllDefaults() {
    // A resource that cannot be found raises no exception, so the profile and the domain stay at
    // their defaults.
    BririTia bririTia = new BririTia("/no-such-file.properties");
    assertEquals(BririTia.BRIRITIA_TRIAL_PROFILE_ID, bririTia.getProfileId());
    assertEquals(BririTia.BRIRITIA_SERVER_DOMAIN, bririTia.getServerDomain());
  }

  @Test
  public void streamAndPropertiesSetTheirKeys() {
    String text = "GetNewTestPath=/new/\nVerifyAnswerPath=/verify/\n";
    BririTia fromStream = new BririTia(new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1)));
    assertEquals("/new/", fromStream.getGetNewTestPath());
    assertEquals("/verify/", fromStream.getVerifyAnswerPath());
    // Only the two paths are given, so the profile must fall back to the trial constant.
    assertEquals(BririTia.BRIRITIA_TRIAL_PROFILE_ID, fromStream.getProfileId());

    Properties properties = new Properties();
    properties.setProperty("ProfileId", "myprofile");
    assertEquals("myprofile", new BririTia(properties).getProfileId());
  }
}
