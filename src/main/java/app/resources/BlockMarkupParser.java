/*
 * Converts text holding brace blocks such as {key=value;key2=value2} into plain text plus
 * annotations. nextToken turns one character into a token, and parse runs a three-state machine
 * over those tokens. It copies plain characters to the output and routes block contents into key
 * and value buffers. The fields carry the cursor and buffers between the two methods, and parse
 * resets them on entry, so calls on one instance must not overlap. Only blocks whose time is not
 * -1 are returned.
 */
package app.resources;

import java.util.ArrayList;

public class BlockMarkupParser {

    private enum BlockToken {
        Symbol,
        OpenBrace,
        CloseBrace,
        Delimiter,
        Equality,
        End
    }

    private enum BlockParseState {
        S_text,
        S_key,
        S_value
    }

    private String text;
    /**
     * Index of the next character to read; currentChar holds the one just read.
     */
    private int position = 0;
    private char currentChar;

    private StringBuilder textBuffer;
    private StringBuilder keyBuffer;
    private StringBuilder valueBuffer;

    private Annotation currentBlock;

    private void throwParseError() throws  Exception {
        throw new Exception("Неверное предложение: " + text + " pos=" + position);
    }

    /**
     * Once the input is used up this returns End without moving position, so later calls keep
     * returning End.
     */
    private BlockToken nextToken() {
        if (position >= text.length()) {
            return BlockToken.End;
        }
        char c = text.charAt(position++);
        currentChar = c;
        switch (c)
        {
            case '{':
                return BlockToken.OpenBrace;
            case '}':
                return BlockToken.CloseBrace;
            case ';':
                return BlockToken.Delimiter;
            case '=':
                return BlockToken.Equality;
            default:
                return BlockToken.Symbol;
        }
    }

    /**
     * Example: "ab{t=1}cd{t=2}ef" yields text "abcdef" plus padding, with the first block covering
     * offsets 2 to 4 and the second 4 to 6. An unclosed block, a stray '}' or '=' in plain text,
     * or a '{' inside a block throws.
     */
    public ParsedText parse(String text) throws Exception {
        this.text = text;
        position = 0;
        currentBlock = null;
        BlockParseState parseState = BlockParseState.S_text;
        textBuffer = new StringBuilder();
        ParsedText result = new ParsedText();

        BlockToken token;
        do {
            token = nextToken();
            switch (parseState)
            {
                case S_text:
                    switch (token)
                    {
                        case Symbol:
                        case Delimiter:
                            textBuffer.append(currentChar);
                            break;
                        case OpenBrace:
                            // A block has no end of its own: it runs until the next block opens,
                            // so the previous one ends at this offset.
                            if (currentBlock != null) {
                                currentBlock.end = textBuffer.length();
                            }
                            currentBlock = new Annotation();
                            // The start is an offset into the output text; braces and block
                            // contents are never copied there.
                            currentBlock.start = textBuffer.length();
                            keyBuffer = new StringBuilder();
                            parseState = BlockParseState.S_key;
                            break;
                        case End:
                            break;
                        default:
                            throwParseError();
                    }
                    break;
                case S_key:
                    switch (token) {
                        case Symbol:
                            keyBuffer.append(currentChar);
                            break;
                        case Equality:
                            valueBuffer = new StringBuilder();
                            parseState = BlockParseState.S_value;
                            break;
                        default:
                            throwParseError();
                    }
                    break;
                case S_value:
                    switch(token) {
                        case Symbol:
                            valueBuffer.append(currentChar);
                            break;
                        // Only a closing brace adds the block to the result, once per block. A ';'
                        // just before it leaves the parser in the key state, where '}' throws.
                        case CloseBrace:
                            currentBlock.setProperty(
                                    keyBuffer.toString().trim(),
                                    valueBuffer.toString().trim()
                            );
                            result.blocks.add(currentBlock);
                            keyBuffer = null;
                            parseState = BlockParseState.S_text;
                            break;
                        // ';' stores the current pair and starts another key in the same block.
                        case Delimiter:
                            currentBlock.setProperty(
                                    keyBuffer.toString().trim(),
                                    valueBuffer.toString().trim()
                            );
                            keyBuffer = new StringBuilder();
                            parseState = BlockParseState.S_key;
                            break;
                        default:
                            throwParseError();
                    }
                    break;
                default:
                    throw new Exception("Неизвестное состояние");
            }
        } while (token != BlockToken.End);

        // at the parsedText end
        if (currentBlock != null) {
            // The last block runs to the end of the text, taken before the padding is appended, so
            // it never covers the padding.
            currentBlock.end = textBuffer.length();
        }
        // 3 new lines
        textBuffer.append("\r\n\r\n\r\n");

        result.text = textBuffer.toString();
        // Filtering happens after all ends are set, so dropping a block does not change the
        // offsets of the kept ones.
        ArrayList<Annotation> withTime = new ArrayList<>();
        for (Annotation b : result.blocks) {
            // keep only blocks that have a time set
            if (b.time != -1) {
                withTime.add(b);
            }
        }
        result.blocks = withTime;
        return result;
    }
}
