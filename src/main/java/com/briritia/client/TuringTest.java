package com.briritia.client;

/**
 * A class which represents a new Turing Test challenge.
 * It gets a new test through a BririTia instance.
 */

public class TuringTest {
  /*
   TuringTest ID.
   */
  private String turingTestId;
  /**
   * Returns the test ID.
   *
   * @return returns the test ID.
   */
  public String getTuringTestId() {
    return turingTestId;
  }
  /**
   * Sets the test ID.
   *
   * @param turingTestId new test ID.
   */
  public void setTuringTestId(String turingTestId) {
    this.turingTestId = turingTestId;
  }

  /*
  HTML code of the challenge.
   */
  private String html;
  /**
   * Returns the HTML code of the challenge.
   *
   * @return returns the HTML code of the challenge.
   */
  public String getHtml() {
    return html;
  }
  /**
   * Sets the HTML code of the test.
   *
   * @param html HTML code of the challenge.
   */
  public void setHtml(String html) {
    this.html = html;
  }

  /*
  The technology of the profile.
   */
  private String profileTechnology;
  /**
   * Returns the technology of the test.
   *
   * @return returns the technology of the test.
   */
  public String getProfileTechnology() {
    return profileTechnology;
  }
  /**
   * Sets the technology of the test.
   *
   * @param profileTechnology new technology of the test.
   */
  public void setProfileTechnology(String profileTechnology) {
    this.profileTechnology = profileTechnology;
  }

  /*
  The profile details of the profile for which the challenge generated.
   */
  private ProfileDetails profileDetails = new ProfileDetails();
  /**
   * Returns the profile details instance.
   *
   * @return returns the profile details instance.
   */
  public ProfileDetails getProfileDetails() {
    return profileDetails;
  }
  /**
   * Sets the profile details instance.
   *
   * @param profileDetails new profile details instance.
   */
  public void setProfileDetails(ProfileDetails profileDetails) {
    this.profileDetails = profileDetails;
  }
}
