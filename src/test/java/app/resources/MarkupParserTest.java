/*
 * Checks that a parser's earlier results stay unchanged when the same parser parses again. It also
 * checks that the sentence parser keeps an unterminated last sentence, skips leading spaces, and
 * returns a fixed text for a lone opening bracket.
 */
package app.resources;

import static org.junit.Assert.*;

import org.junit.Test;

/** The text and translation parsers that the learning screen and the word card rest on. */
public class MarkupParserTest {

    @Test
    public void blockParserReusedKeepsEarlierResult() throws Exception {
        BlockMarkupParser parser = new BlockMarkupParser();
        ParsedText first = parser.parse("a{time=0:01}bc");
        parser.parse("hello{time=0:02}w");
        // With the markup removed, the first text is "abc" and its block ends at 3, so the second
        // parse must not have rewritten it.
        assertEquals(3, first.blocks.get(0).end);
    }

    @Test
    public void sentenceParserKeepsUnterminatedLastSentenceAndStartsAfresh() throws Exception {
        SentenceMarkupParser parser = new SentenceMarkupParser();
        ParsedText first = parser.parse("Hi! Yes");
        assertEquals(2, first.blocks.size());
        assertEquals("Yes", first.text.substring(first.blocks.get(1).start, first.blocks.get(1).end));

        ParsedText second = parser.parse("  No.");
        assertEquals(2, second.blocks.get(0).start);
        // 7 is the length of "Hi! Yes", so the first result's last block still ends where the
        // first parse put it.
        assertEquals(7, first.blocks.get(1).end);

        assertEquals("Ok\r\n\r\n\r\n", parser.parse("[Ok").text);
    }
}
