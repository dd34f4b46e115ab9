/*
 * Measures time on the Midlet.frameStart clock with one long whose meaning depends on running:
 * while running is false, elapsed is a reference time and the reported duration keeps growing;
 * while true, it is a frozen duration. start and stop convert between forms. Created at 1000, it
 * reads 3000 at 4000; start() holds 3000; stop() at 9000 sets elapsed to 6000, so it reads 4000 at
 * 10000.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import phone.Midlet;

public final class Stopwatch {
  public long elapsed = Midlet.frameStart;
  public boolean running = false;

  public final void start() {
    if (!running) {
      running = true;
      recompute();
    }
  }

  public final void stop() {
    if (running) {
      running = false;
      recompute();
    }
  }

  private void recompute() {
    elapsed = Midlet.frameStart - elapsed;
  }

  /**
   * Formats hh:mm:ss without wrapping hours; 3723000 ms gives 01:02:03.
   */
  public final String toString() {
    String result = "";
    long total = running ? elapsed : Midlet.frameStart - elapsed;
    long remMs = total % 60000L;
    long minutes = (total - remMs) / 60000L;
    long seconds = remMs / 1000L;
    long displayMinutes = minutes % 60L;
    long hours = (minutes - displayMinutes) / 60L;
    result += hours >= 10L ? "" + hours : "0" + hours;
    result += ":";
    result += displayMinutes >= 10L ? "" + displayMinutes : "0" + displayMinutes;
    result += ":";
    result += seconds >= 10L ? "" + seconds : "0" + seconds;
    return result;
  }

  public final void adjust(long deltaMs) {
    elapsed += deltaMs;
  }

  public final long getElapsed() {
    if (running) {
      return elapsed;
    }
    return Midlet.frameStart - elapsed;
  }

  public final void write(DataOutputStream data) throws IOException {
    data.writeLong(elapsed);
    data.writeBoolean(running);
  }

  public final Stopwatch read(DataInputStream data) throws IOException {
    elapsed = data.readLong();
    running = data.readBoolean();
    return this;
  }
}
