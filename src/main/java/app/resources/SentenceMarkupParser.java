/*
 * Splits text into sentence annotations over a rebuilt copy of it. nextToken classifies each
 * character and skips a leading byte order mark. parse then runs a state machine that copies
 * characters to the output, drops {…} keyword sections and square brackets, and records where each
 * sentence starts and ends. A sentence starts at its first ordinary character and ends after a
 * terminator followed by a quote, space, line break or end of input. Bracketed text forms at most
 * one annotation whatever its punctuation.
 */
package app.resources;

/**
 * Markup parser that detects sentence boundaries in source text
 */
public class SentenceMarkupParser {

    private enum SentenceToken {
        Symbol,
        OpenBrace,
        CloseBrace,
        SentenceEnding,
        Delimiter,
        Quote,
        SquareOpenBrace,
        SquareCloseBrace,
        End
    }

    private enum SentenceParseState {
        S_text,
        S_keyword,
        S_oneSentence, // a block defined as a sentence marker in brackets
        S_sentenceEnding
    }

    private String text;
    /**
     * The cursor and current character are shared with nextToken; parse resets them on entry.
     */
    private int position = 0;
    private char currentChar;

    private StringBuilder textBuffer;
    private Annotation currentBlock;

    private void throwParseError() throws  Exception {
        throw new Exception("Неверное предложение: " + text + " pos=" + position);
    }

    private SentenceToken nextToken() {
        if (position >= text.length()) {
            return SentenceToken.End;
        }
        char c = text.charAt(position++);
        currentChar = c;
        // The check runs only for the first character of input longer than one char, so a lone
        // mark is returned as a Symbol.
        if (position == 1 && c == '\ufeff' && text.length() > 1) {
            // skip a leading byte order mark
            currentChar = text.charAt(position++);
        }
        switch (currentChar)
        {
            case '{':
                return SentenceToken.OpenBrace;
            case '}':
                return SentenceToken.CloseBrace;
            case '.':
            case '!':
            case '?':
                return SentenceToken.SentenceEnding;
            case '\'':
            case '"':
            case '«':
            case '»':
            case '’':
            case '“':
            case '”':
            case '„':
                return SentenceToken.Quote;
            case '[':
                return SentenceToken.SquareOpenBrace;
            case ']':
                return SentenceToken.SquareCloseBrace;
            case ' ':
            case '\r':
            case '\n':
                return SentenceToken.Delimiter;
            default:
                return SentenceToken.Symbol;
        }
    }

    /**
     * Example: "Hi. Ok" gives "Hi. " as offsets 0 to 4 and "Ok" as 4 to 6. The trailing space
     * belongs to the first sentence, and the second is closed after the loop.
     */
    public ParsedText parse(String text) throws Exception {
        this.text = text;
        position = 0;
        currentBlock = null;
        SentenceParseState parseState = SentenceParseState.S_text;
        textBuffer = new StringBuilder();
        ParsedText result = new ParsedText();

        SentenceToken token;
        do {
            token = nextToken();
            switch (parseState)
            {
                case S_text:
                    switch (token)
                    {
                        // Only ordinary characters open a sentence, so leading spaces stay outside
                        // it, and a sentence opened by a quote mark starts after that mark.
                        case Symbol:
                            if (currentBlock == null) {
                                // start of a sentence
                                currentBlock = new Annotation();
                                currentBlock.start = textBuffer.length();
                            }
                            textBuffer.append(currentChar);
                            break;
                        case Quote:
                        case Delimiter:
                            textBuffer.append(currentChar);
                            break;
                        case SentenceEnding:
                            textBuffer.append(currentChar);
                            parseState = SentenceParseState.S_sentenceEnding;
                            break;
                        case OpenBrace:
                            // Keyword text is not copied, and the open sentence, if any, continues
                            // across it.
                            parseState = SentenceParseState.S_keyword;
                            break;
                        case SquareOpenBrace:
                            // '[' closes any sentence in progress at this offset, so the bracketed
                            // text gets its own annotation.
                            if (currentBlock != null) {
                                currentBlock.end = textBuffer.length();
                                result.blocks.add(currentBlock);
                                currentBlock = null;
                            }
                            parseState = SentenceParseState.S_oneSentence;
                            break;
                        case End:
                            break;
                        // A stray '}' or ']' in plain text reaches here and throws.
                        default:
                            throwParseError();
                    }
                    break;
                // Inside brackets, sentence endings do not split the text: everything except ']'
                // is copied, and the first ordinary character opens the single annotation.
                case S_oneSentence:
                    switch(token) {
                        case Symbol:
                            if (currentBlock == null) {
                                // start of a sentence
                                currentBlock = new Annotation();
                                currentBlock.start = textBuffer.length();
                            }
                            textBuffer.append(currentChar);
                            break;
                        case SquareCloseBrace:
                            if (currentBlock != null) {
                                currentBlock.end = textBuffer.length();
                                result.blocks.add(currentBlock);
                                currentBlock = null;
                            }
                            parseState = SentenceParseState.S_text;
                            break;
                        // Input ending inside brackets is not an error; the open annotation is
                        // closed after the loop.
                        case End:
                            break;
                        default:
                            textBuffer.append(currentChar);
                            break;
                    }
                    break;
                case S_keyword:
                    switch (token) {
                        // Every token but '}' is skipped, including End, so an unclosed '{'
                        // silently drops the rest of the input.
                        case CloseBrace:
                            // skip keywords
                            parseState = SentenceParseState.S_text;
                            break;
                    }
                    break;
                case S_sentenceEnding:
                    switch (token)
                    {
                        // A letter or digit after a terminator, as in "3.5" or "e.g", keeps the
                        // same sentence going.
                        case Symbol:
                            // the sentence goes on
                            textBuffer.append(currentChar);
                            parseState = SentenceParseState.S_text;
                            break;
                        case Quote:
                        case Delimiter:
                            // The quote or space is appended before the end is taken, so it
                            // belongs to the sentence; a closing quote after "!" stays inside it.
                            textBuffer.append(currentChar);
                            // end of the sentence
                            if (currentBlock != null) {
                                currentBlock.end = textBuffer.length();
                                result.blocks.add(currentBlock);
                                currentBlock = null;
                            }
                            parseState = SentenceParseState.S_text;
                            break;
                        // Runs such as "?!" or "..." stay in the ending state.
                        case SentenceEnding:
                            textBuffer.append(currentChar);
                            break;
                        case End:
                            if (currentBlock != null) {
                                currentBlock.end = textBuffer.length();
                                result.blocks.add(currentBlock);
                                currentBlock = null;
                            }
                            parseState = SentenceParseState.S_text;
                            break;
                        // Braces or square brackets right after a terminator throw, as in
                        // "Hi.[x]".
                        default:
                            throwParseError();
                    }
                    break;
                default:
                    throw new Exception("Неизвестное состояние");
            }
        } while (token != SentenceToken.End);

        // at the parsedText end: a last sentence without ending punctuation is kept too
        if (currentBlock != null) {
            currentBlock.end = textBuffer.length();
            result.blocks.add(currentBlock);
        }
        // 3 new lines
        textBuffer.append("\r\n\r\n\r\n");

        result.text = textBuffer.toString();
        return result;
    }
}
