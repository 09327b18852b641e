/*
 * Writes the names of the .c files directly inside a fixed local source directory to a text file,
 * one per line, and echoes each to standard output. Subdirectories are not searched.
 */
package cn.solvafen.assistant.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Test {

    public static void main(String[] args) {

        // Replaces any existing files.txt, and closes it when done or when a write throws.
        try (FileOutputStream out = new FileOutputStream(
                "/Users/devuser/Documents/KWS/files.txt")) {

            String rootSphix = "/Users/devuser/Documents/KWS/sphinxbase";
            String sphixSrc = rootSphix + "/src/libsphinxbase";
            String pokcetSrc = "/Users/devuser/Documents/KWS/pocketsphinx" + "/src/libpocketsphinx";

            File file = new File(pokcetSrc);
            // listFiles returns null when the path is not a readable directory. The check then
            // skips the loop, leaving the output file empty.
            File[] content = file.listFiles();

            if (content != null && content.length > 0) {
                for (File f : content) {
                    if (f.getName().endsWith(".c")) {
                        String line = f.getName() + "\n";
                        System.out.print("name=" + line);
                        // getBytes uses the platform default charset.
                        out.write(line.getBytes(), 0, line.getBytes().length);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
