import com.briritia.client.BririTia;
import com.briritia.client.BririTiaException;
import com.briritia.client.TuringTest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * An example caller of the library.
 *
 * Gets a new test through the shared BririTia instance (configured from briritia-client.properties
 * on the classpath root), prints its HTML, reads one answer line from standard input and verifies it.
 * The optional argument is the profile ID; without it the configured one is used.
 */

public class BririTiaExample {
  /**
   * Runs the example.
   *
   * @param args the optional profile ID.
   */
  public static void main(String[] args) throws IOException {
    try {
      BririTia bririTia = BririTia.getInstance();
      TuringTest challenge = args.length > 0 ? bririTia.getNewTest(args[0]) : bririTia.getNewTest();
      System.out.println(challenge.getHtml());
      System.out.print("Answer: ");
      String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
      if (bririTia.verifyAnswer(challenge, answer)) {
        System.out.println("The answer is valid.");
      }
      else {
        System.out.println("The answer is not valid.");
      }
    }
    catch (BririTiaException e) {
      System.out.println("Error " + e.getCode() + ": " + e.getMessage());
    }
  }
}
