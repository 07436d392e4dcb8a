import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A bitmap font with its own width for each character, with special handling of Arabic combining marks.
 */
final public class BitmapFont {

    /**
     * A pool for the instances of the class.
     */
    private static Hashtable cache = new Hashtable(); //<String, BitmapFont>

    /**
     * The bitmap containing character images.
     */
    private Image fontData;

    /** the path of the font */
    private String resourcePath;
    /** flag read from the font file, passed on to the laid out paragraphs */
    private boolean flagFromStream;
    /** the width of each character */
    private byte[] charWidths;
    /** the offset of each character */
    private short[] charOffsets;
    /** the height of the font bitmap */
    private int lineHeight;
    /** the characters that exists in the font file */
    private String charset;

    /** Whether the font distinguish small and capital letters */
    private boolean caseSensitive;
    /**
     * The index of space character in the charset.
     */
    private int spaceIndex;

    
    /**
     * Loads the data of the font from the resource.
     */
    private void loadData() {
        // Stream layout: case flag, the flag passed on to paragraphs, the charset as UTF, one
        // width byte per charset character, then the bitmap image. On a missing resource or an
        // IOException fontData stays null, and every public method calls this again on its next
        // use.
        InputStream inputStream = null;
        try {
            // A missing resource leaves every field unset, not just the image.
            inputStream = getClass().getResourceAsStream(resourcePath);
            if (inputStream == null) {
                return;
            }

            DataInputStream d = new DataInputStream(inputStream);

            // case-sensitive
            caseSensitive = d.readBoolean();
            flagFromStream = d.readBoolean();

            // read charset
            charset = d.readUTF();
            // read widths
            short offset = 0;
            final int charsetLength = charset.length();
            // spaceIndex is -1 when the charset has no space.
            spaceIndex = charset.indexOf(' ');
            charWidths = new byte[charsetLength];
            charOffsets = new short[charsetLength];

            byte w;
            // Offsets are the running sum of widths, so a character's image starts where the
            // previous one ends. Widths 3, 5, 4 give offsets 0, 3, 8.
            for (int f = 0; f < charsetLength; f++) {
                w = d.readByte();
                charWidths[f] = w;
                charOffsets[f] = offset;
                offset += w;
            }

            // read the bitmap font
            fontData = Image.fromStream(inputStream);
            // the height of the font bitmap
            lineHeight = fontData.getHeight();

            // Cleared only after the whole file has been read; once fontData is set, loadData is
            // not called again.
            resourcePath = null;

        } catch (IOException ex) {
        } finally {
            // The stream is closed on success, on IOException and on the early return for a
            // missing resource alike.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Creates the font for a resource.
     * @param fontName the resource path of the font
     */
    private BitmapFont(String fontName) {
        resourcePath = fontName;
    }

    /**
     * Same as layoutText(htmlParagraph, false).
     */
    public final Paragraph layoutText(String htmlParagraph) {
        return layoutText(htmlParagraph, false);
    }

    /**
     * Returns null when the font cannot be loaded.
     */
    public final Paragraph layoutText(String htmlParagraph, boolean selectable) {
        // Load the font image file if it has not been loaded yet
        if (fontData == null) {
            loadData();
            // failed to load the font or the file is illegible
            if (fontData == null) {
                return null;
            }
        }

        // if the text contains numbers, switch the positions of the digits: 'ب723' -> 'ب327'
        char ch;
        // Each digit is inserted at the front of the buffer, so a run of digits comes out reversed
        // when the next non-digit flushes it. "ab12c3" becomes "ab21c3".
        int f = 0;
        StringBuffer formatedTextBuffer = new StringBuffer(); 
        StringBuffer buffer = new StringBuffer();
        boolean isDigitSequence = false;
        for (f=0; f<htmlParagraph.length();f++) {
            ch = htmlParagraph.charAt(f);
            if (Character.isDigit(ch)) {
                isDigitSequence = true;
                buffer.insert(0,ch);
            } else {
                if (isDigitSequence) {
                    isDigitSequence = false;
                    formatedTextBuffer.append(buffer);
                    buffer.delete(0, buffer.length());
                }
                formatedTextBuffer.append(ch);
            }      
        }

        // Flushes a digit run at the end of the text, which no following non-digit has flushed.
        if (isDigitSequence) {
            formatedTextBuffer.append(buffer);
            buffer.delete(0, buffer.length());
        }
        htmlParagraph = formatedTextBuffer.toString();
        // if the text isn't case-sensitive, make all the capital letters small
        if (!caseSensitive) {
            // Done after the digit reordering, so lowercasing never affects the digits.
            htmlParagraph = htmlParagraph.toLowerCase();
        }

        // get the indexes of the characters' images
        final int htmlParagraphLength = htmlParagraph.length();
        int[] charsIndex = new int[htmlParagraphLength];
        boolean[] modifiers = new boolean[htmlParagraphLength];
        char cc;
        // Newline maps to -2; a character absent from the charset maps to -1 through indexOf.
        for (f = htmlParagraphLength - 1; f >= 0; f--) {
            cc = htmlParagraph.charAt(f);
            if (cc == '\n') {
                charsIndex[f] = -2;
            } else {
                charsIndex[f] = charset.indexOf(cc);
                // Listed combining marks are flagged whether or not they exist in the charset.
                if (cc == '\uFE70' || cc == '\uFE71' || cc == '\uFE72' || cc == '\uFE73' || cc == '\uFE74' || cc == '\uFE76' || cc == '\uFE77' || cc == '\uFE78' || cc == '\uFE79' || cc == '\uFE7A' || cc == '\uFE7B' || cc == '\uFE7C' || cc == '\uFE7D' || cc == '\uFE7E' || cc == '\uFE7F' || 
                    cc == '\u064B' || cc == '\u064C' || cc == '\u064D' || cc == '\u064E' || cc == '\u064F' || cc == '\u0650' || cc == '\u0651' || cc == '\u0652' || cc == '\u0653' || cc == '\u0654' || cc == '\u0655' || cc == '\u0656' || cc == '\u0657' || cc == '\u0654' || cc == '\u0655' || cc == '\u0656' || cc == '\u0657' || cc == '\u0658' || cc == '\u0659' || cc == '\u065A' || cc == '\u065B' || cc == '\u065C' || cc == '\u065D' || cc == '\u065E' ||
                    cc == '\uFC60' || cc == '\uFC61' || cc == '\uFC62' || cc == '\uFC63' || cc == '\uFC5E' || cc == '\uFC5F' || cc == '\uFCF2' || cc == '\uFCF3' || cc == '\uFCF4') {
                    modifiers[f] = true;
                }
            }
        }

        return new Paragraph(fontData, charsIndex, modifiers, charOffsets, charWidths, lineHeight, flagFromStream, spaceIndex, 1, selectable);
    }

    /** @return the cached instance of the font with the given resource path, created on first use */
    public final static BitmapFont getInstance(String fontName) {
        // Instances are created without loading; the font file is read on first use of the
        // instance.
        BitmapFont font = (BitmapFont) cache.get(fontName);
        if (font == null) {
            // create font and cache it
            font = new BitmapFont(fontName);
            cache.put(fontName, font);
        }
        return font;
    }

    /** removes the given file name from the pool */
    public final static void evict(String fontName) {
        // Later getInstance calls create a fresh instance that reloads the file; instances already
        // handed out keep working.
        cache.remove(fontName);
    }

    /**
     * Returns -1 when the font cannot be loaded. Text is measured as given, without digit
     * reordering or lowercasing. Characters absent from the charset add nothing.
     */
    public final int measureWidth(String singleLine) {
        // Load the font image file if it has not been loaded yet
        if (fontData == null) {
            loadData();
            // failed to load the font or the file is illegible
            if (fontData == null) {
                return -1;
            }
        }

        int width = 0;
        int length = singleLine.length();
        char cc;
        for (int i = 0; i < length; i++) {
            cc = singleLine.charAt(i);
            // find the index of the character in the charset
            for (int z = 0; z < charset.length(); z++) {
                if (charset.charAt(z) == cc) {
                    // combining marks count with a fixed width
                    if (cc == '\uFE70' || cc == '\uFE71' || cc == '\uFE72' || cc == '\uFE73' || cc == '\uFE74' || cc == '\uFE76' || cc == '\uFE77' || cc == '\uFE78' || cc == '\uFE79' || cc == '\uFE7A' || cc == '\uFE7B' || cc == '\uFE7C' || cc == '\uFE7D' || cc == '\uFE7E' || cc == '\uFE7F' || 
                        cc == '\u064B' || cc == '\u064C' || cc == '\u064D' || cc == '\u064E' || cc == '\u064F' || cc == '\u0650' || cc == '\u0651' || cc == '\u0652' || cc == '\u0653' || cc == '\u0654' || cc == '\u0655' || cc == '\u0656' || cc == '\u0657' || cc == '\u0654' || cc == '\u0655' || cc == '\u0656' || cc == '\u0657' || cc == '\u0658' || cc == '\u0659' || cc == '\u065A' || cc == '\u065B' || cc == '\u065C' || cc == '\u065D' || cc == '\u065E' ||
                        cc == '\uFC60' || cc == '\uFC61' || cc == '\uFC62' || cc == '\uFC63' || cc == '\uFC5E' || cc == '\uFC5F' || cc == '\uFCF2' || cc == '\uFCF3' || cc == '\uFCF4') {
                        // A listed combining mark counts 3 px whatever its width byte says.
                        width += 3; 
                    } else {
                        width += charWidths[z];
                    }

                    break;
                }
            }
        }

        return width;
    }

    /**
     * Returns -1 when the font cannot be loaded.
     */
    public final int getLineHeight() {
        // Load the font image file if it has not been loaded yet
        if (fontData == null) {
            loadData();
            // failed to load the font or the file is illegible
            if (fontData == null) {
                return -1;
            }
        }

        return lineHeight;
    }
}
