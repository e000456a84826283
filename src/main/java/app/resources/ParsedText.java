/*
 * Parser output: plain text, and annotations whose offsets index into it.
 */
package app.resources;

import java.util.ArrayList;

public class ParsedText {
    public String text;
    public ArrayList<Annotation> blocks = new ArrayList<>();
}
