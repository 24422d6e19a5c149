package com.briritia.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
* The main class of the SDK.
*
* Configurate it with a Properties instance, a stream or a classpath resource.
* It reads the configuration parameters of briritia-client.properties from the classpath root.
*
*
* Methods:
*
* BririTia#configure(Properties properties)
* Configuration by a Properties instance.
*
*
* BririTia#configure(InputStream inputStream)
* Configuration by stream.
*
*
* BririTia#configure(String resourceName)
* Configuration by classpath resource.
*
*
* BririTia#getNewTest(String profileId)
* BririTia returns a TuringTest instance on success. On failure raise BririTiaException.
*
*
* BririTia#getNewTest()
* BririTia returns a TuringTest instance on success. On failure raise BririTiaException.
*
*
* BririTia#verifyAnswer(String turingTestId, String answer)
* BririTia returns whether the answer is correct on success. On failure raise BririTiaException.
*
*
* BririTia#verifyAnswer(TuringTest challenge, String answer)
* BririTia returns whether the answer is correct on success. On failure raise BririTiaException.
*
*
* Events:
* BririTiaException
* If an exceptional case occured, a BririTiaException instance is raised by an instance of BririTia.
* BririTiaException provides code and message describing the error.
*
*
* </b>Example code:</b>
* TuringTest challenge = null;
* try {
* challenge = BririTia.getInstance().getNewTest("hellocaptchatrialprofile");
* request.setAttribute("html", challenge.getHtml());
* if (BririTia.getInstance().verifyAnswer(challenge, request.getParameter("turingtestanswer"))) {
* response.sendRedirect("/isvalid");
* }
* else {
* response.sendRedirect("/notvalid");
* }
* }
* catch(BririTiaException e) {
* response.sendRedirect("/error");
* }
*/

public class BririTia {
  // Constants.
  /*
   Version for debug issues.
   */
  public static final String BRIRITIA_VERSION = "1.0";
  /*
   Release date for debug issues.
   */
  public static final String BRIRITIA_RELEASE_DATE = "2012-09-11";
  /*
   Profile ID of the trial profile.
    */
  public static final String BRIRITIA_TRIAL_PROFILE_ID = "hellocaptchatrialprofile";
  /*
   Default BririTia service domain.
   */
  public static final String BRIRITIA_SERVER_DOMAIN = "www.briritia.com";
  /*
   Default path for the remote method that returns a new test.
    */
  public static final String BRIRITIA_GET_NEW_TEST_PATH = "/service/getnewtest/";
  /*
   Default path for the remote method that verifies an answer of a challenge.
    */
  public static final String BRIRITIA_VERIFY_ANSWER_PATH = "/service/verifyanswer/";
  /*
   Default name for configuration file.
    */
  public static final String BRIRITIA_CONFIG_FILE_NAME = "/briritia-client.properties";

  // Shared instance.
  /*
   The shared instance of the class.
   */
  private static BririTia bririTia = null;
  /**
   * The getInstance method of the class.
   *
   * Lazily creates a shared instance configured from the default configuration file.
   *
   * @return the shared instance of the class.
   */
  public static BririTia getInstance() {
    if (bririTia == null) {
      bririTia = new BririTia();
    }
    return bririTia;
  }

  // Configuration.
  /**
   * Configuration method by a Properties instance.
   *
   * Reads the ProfileId, ServerName, GetNewTestPath and VerifyAnswerPath values.
   * Keys of them are ProfileId, ServerName, GetNewTestPath and VerifyAnswerPath from the properties.
   * Their default values are specified by the constants BririTia.BRIRITIA_TRIAL_PROFILE_ID,
   * BririTia.BRIRITIA_SERVER_DOMAIN, BririTia.BRIRITIA_GET_NEW_TEST_PATH and
   * BririTia.BRIRITIA_VERIFY_ANSWER_PATH.
   *
   * @param properties the properties instance to read the values from.
   */
  protected void configure(Properties properties) {
    LogFactory.getLog(getClass()).debug("Configuring by Properties instance.");

    profileId = properties.getProperty("ProfileId", BririTia.BRIRITIA_TRIAL_PROFILE_ID);
    serverDomain = properties.getProperty("ServerName", BririTia.BRIRITIA_SERVER_DOMAIN);
    getNewTestPath = properties.getProperty("GetNewTestPath", BririTia.BRIRITIA_GET_NEW_TEST_PATH);
    verifyAnswerPath = properties.getProperty("VerifyAnswerPath", BririTia.BRIRITIA_VERIFY_ANSWER_PATH);
  }

  /**
   * Configuration method by an InputStream instance.
   *
   * @param inputStream the stream to read the properties from.
   */
  protected void configure(InputStream inputStream) {
    LogFactory.getLog(getClass()).debug("Configuring by InputStream instance.");

    Properties properties = new Properties();
    try {
      properties.load(inputStream);
    }
    catch (IOException e) {
      e.printStackTrace();
      throw new BririTiaException("Error loading properties from InputStream instance.");
    }

    configure(properties);
  }

  /**
   * Configuration method by a classpath resource.
   *
   * @param resourceName the classpath resource to read the values from.
   */
  protected void configure(String resourceName) {
    Log logger = LogFactory.getLog(getClass());

    logger.debug("Finding configuration file as ResourceStream: " + resourceName);
    InputStream inputStream = getClass().getResourceAsStream(resourceName);
    if (inputStream != null) {
      logger.debug("Configuration file loaded.");
      try {
        configure(inputStream);
      }
      finally {
        try {
          inputStream.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    else {
      logger.debug("Cannot find configuration file.");
    }
  }

  /**
   * Constructor.
   */
  public BririTia() {
    configure(BririTia.BRIRITIA_CONFIG_FILE_NAME);
  }

  /**
   * Constructor by classpath resource.
   *
   * @param resourceName the classpath resource to read the values from.
   */
  public BririTia(String resourceName) {
    configure(resourceName);
  }

  /**
   * Constructor by InputStream.
   *
   * @param inputStream the stream to read the properties from.
   */
  public BririTia(InputStream inputStream) {
    configure(inputStream);
  }

  /**
   * Constructor by Properties.
   *
   * @param properties the properties instance to read the values from.
   */
  public BririTia(Properties properties) {
    configure(properties);
  }

  // Properties.
  /*
   Profile ID.
   It must be inited to be used as the default argument of methods of this class.
   */
  private String profileId = BririTia.BRIRITIA_TRIAL_PROFILE_ID;
  /**
   * Returns the profile ID.
   *
   * @return returns the profile ID.
   */
  public String getProfileId() {
    return profileId;
  }
  /**
   * Sets the profile ID.
   *
   * @param profileId new profile ID.
   */
  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  /*
   Domain of the BririTia service.
   */
  private String serverDomain = BririTia.BRIRITIA_SERVER_DOMAIN;

  /**
   * Returns the domain of the BririTia service.
   *
   * @return domain of the BririTia service.
   */
  public String getServerDomain() {
    return serverDomain;
  }

  /**
   * Sets the domain of the BririTia service.
   *
   * @param serverDomain new domain for the BririTia service.
   */
  public void setServerDomain(String serverDomain) {
    this.serverDomain = serverDomain;
  }

  /*
   Path for the getNewTest method of the BririTia service.
   */
  private String getNewTestPath = BririTia.BRIRITIA_GET_NEW_TEST_PATH;
  /**
   * Returns the path for the getNewTest method of the BririTia service.
   *
   * @return path for the getNewTest method of the BririTia service.
   */
  public String getGetNewTestPath() {
    return getNewTestPath;
  }
  /**
   * Sets the path for the getNewTest method of the BririTia service.
   *
   * @param getNewTestPath new path for the BririTia service.
   */
  public void setGetNewTestPath(String getNewTestPath) {
    this.getNewTestPath = getNewTestPath;
  }

  /*
   Path for the verifyAnswer method of the BririTia service.
   */
  private String verifyAnswerPath = BririTia.BRIRITIA_VERIFY_ANSWER_PATH;
  /**
   * Returns the path for the verifyAnswer method of the BririTia service.
   *
   * @return path for the verifyAnswer method of the BririTia service.
   */
  public String getVerifyAnswerPath() {
    return verifyAnswerPath;
  }
  /**
   * Sets the path for the verifyAnswer method of the BririTia service.
   *
   * @param verifyAnswerPath new path for the BririTia service.
   */
  public void setVerifyAnswerPath(String verifyAnswerPath) {
    this.verifyAnswerPath = verifyAnswerPath;
  }

  // Remote calls.
  /**
   * Invokes HTTP POST request.
   *
   * @param requestPath path of the remote method on the BririTia service.
   * @param params query parameters, to be POSTed by the call.
   *
   * @return the response as JSON string.
   */
  protected String doHttpPost(String requestPath, List<NameValuePair> params) {
    try {
      URI uri = new URI("http", serverDomain, requestPath, "");

      LogFactory.getLog(BririTia.class).debug("Opening URI: " + uri.toString());

      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(uri);
      try {
        httpPost.setEntity(new UrlEncodedFormEntity(params));
        HttpResponse httpResponse = httpClient.execute(httpPost);
        HttpEntity entity = httpResponse.getEntity();
        try {
          return EntityUtils.toString(entity);
        }
        finally {
          EntityUtils.consume(entity);
        }
      }
      finally {
        httpPost.releaseConnection();
        httpClient.getConnectionManager().shutdown();
      }
    }
    catch (URISyntaxException e) {
      e.printStackTrace();
      throw new BririTiaException("Error communicating with BririTia server.");
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      throw new BririTiaException("Error communicating with BririTia server.");
    }
    catch (ClientProtocolException e) {
      e.printStackTrace();
      throw new BririTiaException("Error communicating with BririTia server.");
    }
    catch (IOException e) {
      e.printStackTrace();
      throw new BririTiaException("Error communicating with BririTia server.");
    }
  }

  /**
   * Invokes the remote method defined by the given path with the given query parameters.
   *
   * @param requestPath path of the remote method on the BririTia service.
   * @param params query parameters, to be POSTed by the call.
   *
   * @return the remote method's data part of the response.
   */
  protected JsonObject callRemote(String requestPath, List<NameValuePair> params) {
    String response = doHttpPost(requestPath, params);

    if (response == null) {
      throw new BririTiaException("Response is null.");
    }

    if ("".equals(response)) {
      throw new BririTiaException("Response is empty.");
    }

    try {
      JsonElement jsonElement = new JsonParser().parse(response);

      if (!jsonElement.isJsonObject()) {
        throw new BririTiaException("Response is not a JSON object.");
      }

      JsonObject jsonObject = jsonElement.getAsJsonObject();

      if (jsonObject.has("e") && !jsonObject.get("e").isJsonNull()) {
        JsonObject exceptionObject = jsonObject.get("e").getAsJsonObject();
        String message = exceptionObject.get("message").getAsString();
        Long code = exceptionObject.get("code").getAsLong();
        throw new BririTiaException(message, code);
      }
      else if (jsonObject.has("d")) {
        return jsonObject.get("d").getAsJsonObject();
      }
      else {
        throw new BririTiaException("Response should containt either a data or an exception part.");
      }
    }
    catch (JsonParseException e) {
      e.printStackTrace();
      throw new BririTiaException("Error parsing JSON response.");
    }
  }

  // API methods.
  /**
   * Returns a new TuringTest instance.
   *
   * If the BririTia service returns a non empty argument, an TuringTest instance is returned.
   * If it indicates an error, a BririTiaException is rased.
   *
   * @param profileId profile ID to initiate the new test with.
   * @return returns a new TuringTest instance.
   */
  public TuringTest getNewTest(String profileId) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("profileid", profileId));

    JsonObject data = callRemote(getNewTestPath, params);

    TuringTest challenge = new TuringTest();
    challenge.setTuringTestId(data.get("turingtestid").getAsString());
    challenge.setHtml(data.get("html").getAsString());
    challenge.setProfileTechnology(data.get("profile_technology").getAsString());
    challenge.getProfileDetails().setImageSrc(data.get("profile_details").getAsJsonObject().get("image_src").getAsString());
    challenge.getProfileDetails().setImageWidth(data.get("profile_details").getAsJsonObject().get("image_width").getAsLong());
    challenge.getProfileDetails().setImageHeight(data.get("profile_details").getAsJsonObject().get("image_height").getAsLong());

    return challenge;
  }

  /**
   * Returns a new TuringTest instance.
   * Uses the default profile ID.
   *
   * @return returns a new TuringTest instance.
   */
  public TuringTest getNewTest() {
    return getNewTest(profileId);
  }

  /**
   * Checks whether the given response is correct for a previously returned challenge.
   * If the BririTia service indicates an error, a BririTiaException is rased.
   *
   * @param turingTestId ID of the TuringTest.
   *
   * @param answer the respone given by the person answered the challenge given by turingTestId.
   *
   * @return whether the given response is correct for a previously returned challenge.
   */
  public boolean verifyAnswer(String turingTestId, String answer) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("turingtestid", turingTestId));
    params.add(new BasicNameValuePair("answer", answer));

    JsonObject data = callRemote(verifyAnswerPath, params);

    return data.get("is_valid").getAsBoolean();
  }

  /**
   * Checks whether the given response is correct for a previously returned challenge.
   * If the BririTia service indicates an error, a BririTiaException is rased.
   *
   * @param challenge the TuringTest instance previously generated with the challenge.
   * @param answer the respone given by the person answered the challenge.
   *
   * @return whether the given response is correct for a previously returned challenge.
   */
  public boolean verifyAnswer(TuringTest challenge, String answer) {
    return verifyAnswer(challenge.getTuringTestId(), answer);
  }
}
