package com.briritia.client;

/**
 * The exception raised by a BririTia instance when an exceptional case occured.
 * It provides code and message describing the error.
 */

public class BririTiaException extends RuntimeException {
  /*
   Error code given by the BririTia service, or null.
   */
  private Long code;
  /**
   * Returns the error code.
   *
   * @return returns the error code given by the BririTia service, or null if it gave none.
   */
  public Long getCode() {
    return code;
  }

  /**
   * Constructor by message.
   *
   * @param message the message describing the error.
   */
  public BririTiaException(String message) {
    super(message);
  }

  /**
   * Constructor by message and code.
   *
   * @param message the message describing the error.
   * @param code the error code given by the BririTia service.
   */
  public BririTiaException(String message, Long code) {
    super(message);
    this.code = code;
  }
}
