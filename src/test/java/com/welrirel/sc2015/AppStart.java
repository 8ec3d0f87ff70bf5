package com.welrirel.sc2015;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: runs the app under Robolectric as a phone does, from its launcher activity, and
 * plays the steps of the file named by -Dsteps, one a line:
 * "tap ID [N]" (the view with that id name, or item N of a list or grid or of the list or grid
 * the view holds, or the N-th view with that id), "type ID TEXT", "ime ID" (the keyboard's
 * action key), "back", "wait SECONDS".
 * After the launch and each step it prints the texts on the screen and saves a screenshot in
 * target/screens (or -Dscreens). The stand-ins it needs run in-process on loopback, with the app's
 * settings pointing at them. Not part of the test run: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int shot;
    private int shared;

    @Test
    public void start() throws Exception {
        File screens = new File(System.getProperty("screens", "target/screens"));
        List<String> steps = new ArrayList<String>();
        String stepsFile = System.getProperty("steps");
        if (stepsFile != null && !stepsFile.isEmpty()) {
            steps.addAll(Files.readAllLines(new File(stepsFile).toPath(), StandardCharsets.UTF_8));
        } else {
            steps.add("wait 3");
        }
        AppHost.tvStandIn();
        AppHost.tvDataStandIn();
        AppHost host = new AppHost();
        host.launch();
        show(host, screens, "launch");
        for (String line : steps) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            try {
                switch (words[0]) {
                case "tap":
                    host.tap(words[1], words.length > 2 ? Integer.valueOf(words[2]) : null);
                    break;
                case "type":
                    host.type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "ime":
                    host.imeAction(words[1]);
                    break;
                case "back":
                    host.back();
                    break;
                case "wait":
                    host.waitSeconds(Double.parseDouble(words[1]));
                    break;
                default:
                    System.out.println("unknown step: " + line);
                    continue;
                }
            } catch (RuntimeException | AssertionError e) {
                System.out.println("step failed: " + line + ": " + e);
            }
            show(host, screens, line.trim());
        }
    }

    private void show(AppHost host, File screens, String step) throws Exception {
        shot++;
        if (host.top() == null) {
            System.out.println("== " + step + ": the app has closed");
            return;
        }
        String name = String.format("%02d-%s.png", shot, host.top().getClass().getSimpleName());
        host.screenshot(new File(screens, name));
        if (host.top() == null) {
            System.out.println("== " + step + ": the app has closed");
            return;
        }
        System.out.println("== " + step + " -> " + host.top().getClass().getSimpleName()
                + (host.dialog() != null ? " (dialog)" : "") + ", screenshot " + name);
        for (String text : host.texts()) {
            System.out.println("   " + text.replace("\n", " "));
        }
        for (; shared < host.sentToOtherApps.size(); shared++) {
            System.out.println("   (sent to another app: " + host.sentToOtherApps.get(shared) + ")");
        }
    }
}
