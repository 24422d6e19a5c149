package com.briritia.client;

/**
 * A class which represents the profile details of a Turing Test challenge.
 * It is filled through a BririTia instance.
 */

public class ProfileDetails {
  /*
   Source of the image of the challenge.
   */
  private String imageSrc;
  /**
   * Returns the source of the image.
   *
   * @return returns the source of the image.
   */
  public String getImageSrc() {
    return imageSrc;
  }
  /**
   * Sets the source of the image.
   *
   * @param imageSrc new source of the image.
   */
  public void setImageSrc(String imageSrc) {
    this.imageSrc = imageSrc;
  }

  /*
  Width of the image of the challenge.
   */
  private long imageWidth;
  /**
   * Returns the width of the image.
   *
   * @return returns the width of the image.
   */
  public long getImageWidth() {
    return imageWidth;
  }
  /**
   * Sets the width of the image.
   *
   * @param imageWidth new width of the image.
   */
  public void setImageWidth(long imageWidth) {
    this.imageWidth = imageWidth;
  }

  /*
  Height of the image of the challenge.
   */
  private long imageHeight;
  /**
   * Returns the height of the image.
   *
   * @return returns the height of the image.
   */
  public long getImageHeight() {
    return imageHeight;
  }
  /**
   * Sets the height of the image.
   *
   * @param imageHeight new height of the image.
   */
  public void setImageHeight(long imageHeight) {
    this.imageHeight = imageHeight;
  }
}
