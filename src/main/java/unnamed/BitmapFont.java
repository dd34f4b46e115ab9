/*
 * Draws text in bitmap fonts held in shared static tables, and wraps, pages and scrolls that text.
 * loadFonts and loadFont fill one image, one character string and one glyph table per font. The
 * first font also sets lineHeight, lineStep and spaceWidth for everything after it, so fonts must
 * load before any instance is built. Each instance turns its text into short codes, and
 * layoutLines splits them into numbered lines through wrapLines and lineStarts. The draw methods
 * walk those lines, placing glyphs with GameCanvas.drawRegion and icons with iconSheet, and
 * drawPaged also draws a scrollbar and turns touch events from KeyInput into scrolling.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

public final class BitmapFont
{
    /**
     * Sprite used for inline icons; while it is null, icon markers draw nothing and add no width.
     */
    public static Sprite iconSheet = null;
    /**
     * When set, glyphs and icons are drawn with transform 5 and text x/y placed on screen y/x, and
     * drawCentered centres against screenHeight.
     */
    public static boolean rotated = false;

    /**
     * Fonts loaded so far and slots allocated by loadFonts; loadFont refuses once the two are
     * equal.
     */
    private static byte loadedCount = 0;
    private static byte capacity = 0;

    /**
     * Parallel per-font tables indexed by the font number held in the high byte of a code;
     * glyphMetrics holds a (source x, width) pair per glyph.
     */
    private static Image[] images = null;
    private static String[] charSets = null;
    private static short[][] glyphMetrics = null;

    /**
     * Set from the first font's image height h: lineStep is h + 1 and spaceWidth is h / 2, so h 14
     * gives 15 and 7.
     */
    public static short lineHeight;
    public static short lineStep;
    public static short spaceWidth;

    /**
     * Glyph index in the low 8 bits plus font number times 256, or a marker; the code after a -3
     * is an icon code.
     */
    public short[] codes = null;
    /**
     * Result of measure over codes, recomputed each time codes is replaced.
     */
    public short width = 0;

    public int maxWidth;
    public int maxHeight;
    /**
     * Number of lines that fit in maxHeight, set by layoutLines.
     */
    public int pageCount = 1;
    /**
     * lineCount and lines both hold the result of wrapLines.
     */
    public int lineCount;
    public int lines = 0;

    /**
     * Entry n is the code index where line n starts, counting lines from 1; entry lines + 1 is set
     * to 0, so the last line's length comes out non-positive and drawCharsWrapped runs it to the
     * end of codes.
     */
    private short[] lineStarts = null;

    /**
     * Widest segment measured while wrapping, without its trailing space; used for centring and by
     * the dialog box width.
     */
    public int longestLine = 0;
    /**
     * Number of the first visible line, from 1; scrollPage moves it one line and the scrollbar
     * jumps it.
     */
    public int page = 1;
    /**
     * Scrollbar thumb length worked out by layoutLines.
     */
    public int scrollStep;

    /**
     * Replaces the tables, dropping fonts loaded earlier, then loads each path in order. A failed
     * font does not stop later ones from loading, and it sets localeIndex to -1. If there are more
     * paths than count, the extra paths find no free slot and fail in the same way.
     */
    public static void loadFonts(String[] paths, int count)
    {
        capacity = (byte) count;
        loadedCount = 0;

        images = new Image[capacity];
        charSets = new String[capacity];
        glyphMetrics = new short[capacity][];

        for (int i = 0; i < paths.length; ++i)
        {
            if (!loadFont(paths[i]))
            {
                GameConfig.localeIndex = -1;
                ImageCache.showMessage("Font " + paths[i] + " not inited!");
            }
        }
    }

    /**
     * Reads a byte count, that many chars, one pair of shorts per char, then a short byte length
     * and the image bytes. Returns false without reading when no slot is left, or after showing
     * the exception when reading fails. loadedCount grows only on success, so a failed font leaves
     * its slot for the next one.
     */
    public static boolean loadFont(String path)
    {
        if (loadedCount >= capacity)
            return false;

        try
        {
            DataInputStream dis = new DataInputStream(Midlet.openResource("/res/" + path));
            byte charCount = dis.readByte();
            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < charCount; ++i)
                buf.append(dis.readChar());

            charSets[loadedCount] = buf.toString();
            System.gc();
            glyphMetrics[loadedCount] = new short[charCount * 2];

            for (int i = 0; i < charCount; ++i)
            {
                glyphMetrics[loadedCount][i << 1] = dis.readShort();
                glyphMetrics[loadedCount][(i << 1) + 1] = dis.readShort();
            }

            short imgSize = dis.readShort();
            byte[] imgData = new byte[imgSize];
            dis.readFully(imgData);
            images[loadedCount] = ImageCache.createImage(imgData);

            if (loadedCount == 0)
            {
                lineHeight = (short) images[0].getHeight();
                lineStep = (short) (lineHeight + 1);
                spaceWidth = (short) (lineHeight >> 1);
            }

            dis.close();
            System.gc();
            loadedCount += 1;
            return true;
        }
        catch (Exception e)
        {
            ImageCache.showMessage("error: " + e);
        }

        return false;
    }

    /**
     * Searches from the latest font down to font 0, so a character found in several fonts takes
     * the highest font number. Example: a character at position 5 of font 1 becomes 5 + 256 = 261.
     */
    public BitmapFont(String text)
    {
        this.codes = new short[text.length()];
        int len = this.codes.length;

        // '^' marks a line break (-2), '&' an inline icon (-3), unknown characters a space (-1)
        for (int i = 0; i < len; ++i)
        {
            char ch = text.charAt(i);

            if (ch == '^')
            {
                this.codes[i] = -2;
                continue;
            }

            if (ch == '&')
            {
                this.codes[i] = -3;
                continue;
            }

            this.codes[i] = -1;
            int set = loadedCount;

            while (--set >= 0)
            {
                int pos = charSets[set].indexOf(ch);

                if (pos != -1)
                {
                    this.codes[i] = (short) (pos + (set << 8));
                    break;
                }
            }
        }

        this.width = measure(this.codes);
    }

    /**
     * Keeps the given array itself; later changes to it show up when drawing, but width is not
     * updated.
     */
    public BitmapFont(short[] codes)
    {
        this.codes = codes;
        this.width = measure(codes);
    }

    /**
     * Example: height 120 with lineStep 12 gives pageCount 10, and 25 wrapped lines give
     * scrollStep = 10 * 120 / 25 - 1 = 47. wrapLines returns at least 1, so the division has a
     * non-zero divisor. page is reset to the first line.
     */
    public final int layoutLines(int width, int height)
    {
        this.maxWidth = width;
        this.maxHeight = height;
        this.pageCount = this.maxHeight / lineStep;
        this.page = 1;
        this.lineCount = wrapLines(this.maxWidth);
        this.scrollStep = pageCount * this.maxHeight / this.lineCount - 1;
        return this.lineCount;
    }

    /**
     * Concatenates other's codes after these and re-measures. lineStarts is not rebuilt, so
     * layoutLines must run again before paged drawing covers the new codes.
     */
    public final void append(BitmapFont other)
    {
        short[] old = this.codes;
        this.codes = new short[old.length + other.codes.length];
        int i = old.length;

        while (--i >= 0)
            this.codes[i] = old[i];

        i = other.codes.length;

        while (--i >= 0)
            this.codes[old.length + i] = other.codes[i];

        this.width = measure(this.codes);
    }

    /**
     * Example: code 261 reads font 261 >> 8 = 1 and glyph 261 & 0xFF = 5, then takes
     * glyphMetrics[1][11]. All three markers count as spaceWidth. The total is a short, so it
     * wraps around past 32767.
     */
    public static short measure(short[] codes)
    {
        short totalWidth = 0;

        for (short code : codes)
        {
            short val = code;
            short width;

            if (val != -1 && val != -2 && val != -3)
                width = glyphMetrics[(byte) (val >> 8)][((short) (val & 0xFF) << 1) + 1];
            else
                width = spaceWidth;

            totalWidth += width;
        }

        return totalWidth;
    }

    /**
     * Greedy word wrap. ptr jumps to each marker, and the segment from the current line start up
     * to it is measured. wordEnd keeps the index just past the last space where the line still
     * fitted; an overflowing line breaks there. After such a break ptr goes back to wordEnd, so
     * the words after it are measured again on the new line. Returns the line count, which is at
     * least 1.
     */
    private int wrapLines(int maxWidth)
    {
        int start = 0;
        int len = this.codes.length;
        short ptr = 0;
        short wordEnd = -1;
        int wordWidth = 0;
        int lineIdx = 1;
        boolean wrapMode = true;

        // Room for 256 entries, and entry lines + 1 is written as well as every line start.
        this.lineStarts = new short[256];
        this.lineStarts[0] = 0;
        this.lineStarts[lineIdx] = 0;
        this.longestLine = 0;

        while (wrapMode)
        {
            while (ptr < len && this.codes[ptr] != -2 && this.codes[ptr] != -1 && this.codes[ptr] != -3)
                ++ptr;

            if (ptr < len)
            {
                if (this.codes[ptr] == -2)
                {
                    // A break gets the same fit test as a space. When the line does not fit, it
                    // breaks at the break point and scanning restarts there. Otherwise the next
                    // line starts at the '^' itself, which draws with width 0.
                    short segLen = measure(subCodes(this.lineStarts[lineIdx], ptr));

                    if (segLen > maxWidth && wordEnd != -1)
                    {
                        this.lineStarts[++lineIdx] = wordEnd;
                        ptr = wordEnd;
                        wordEnd = -1;
                        continue;
                    }

                    if (segLen > this.longestLine)
                        this.longestLine = segLen;

                    this.lineStarts[++lineIdx] = ptr++;
                    wordEnd = -1;
                    continue;
                }

                // Steps over the marker; the icon code after it is then scanned past like any
                // glyph code.
                if (this.codes[ptr] == -3)
                {
                    ++ptr;
                    continue;
                }

                // Example with maxWidth 50: if "aa bb" measures 40, wordEnd moves past this space.
                // If "aa bb cc" then measures 60, the line breaks at that wordEnd and ptr goes
                // back to "cc".
                if (this.codes[ptr] == -1)
                {
                    short[] subset = subCodes(this.lineStarts[lineIdx], ptr);
                    BitmapFont temp = new BitmapFont(subset);
                    short segLen = temp.width;

                    if (segLen <= maxWidth)
                    {
                        wordEnd = ++ptr;
                        if (segLen > this.longestLine)
                            this.longestLine = segLen;
                    }
                    else if (wordEnd == -1)
                    {
                        this.lineStarts[++lineIdx] = ++ptr;
                        if (segLen > this.longestLine)
                            this.longestLine = segLen;
                        wordEnd = -1;
                    }
                    else
                    {
                        this.lineStarts[++lineIdx] = wordEnd;
                        ptr = wordEnd;
                        wordEnd = -1;
                    }
                }
                continue;
            }

            // At the end of text, the last segment gets the same fit test. An over-long last word
            // keeps its line. When it is broken at the break point, the width of the rest still
            // counts toward longestLine.
            short[] subset = subCodes(this.lineStarts[lineIdx], ptr);
            BitmapFont temp = new BitmapFont(subset);
            short segLen = temp.width;

            if (segLen <= maxWidth)
            {
                wordEnd = ++ptr;
                if (segLen > this.longestLine)
                    this.longestLine = segLen;
            }
            else
            {
                if (wordEnd == -1)
                {
                    ++ptr;
                    if (segLen > this.longestLine)
                        this.longestLine = segLen;
                }
                else
                {
                    this.lineStarts[++lineIdx] = wordEnd;
                    ptr = wordEnd;
                    short[] remainder = subCodes(wordEnd, len);
                    BitmapFont remMetric = new BitmapFont(remainder);
                    wordWidth = remMetric.width;
                    if (wordWidth > this.longestLine)
                        this.longestLine = wordWidth;
                }
            }

            wrapMode = false;
        }

        // If no segment had any width, the full text width is used instead.
        if (this.longestLine == 0)
            this.longestLine = this.width;

        this.lines = lineIdx;
        this.lineStarts[this.lines + 1] = 0;
        return this.lines;
    }

    public final void drawText(Graphics g, int x, int y, int width)
    {
        if (this.lineStarts == null || width != this.maxWidth)
            layoutLines(width, 0);

        drawRange(g, x, y, 0, 0);
    }

    private void drawRange(Graphics g, int x, int y, int startLine, int lineCount)
    {
        drawLineRange(g, x, y, startLine, lineCount, false);
    }

    /**
     * Builds a new instance for each call. x -199 centres the text, and the return value is the
     * pen x after the last glyph.
     */
    public static int drawString(Graphics g, String text, int x, int y)
    {
        BitmapFont font = new BitmapFont(text);
        return font.drawCentered(g, x, y);
    }

    public final int drawCentered(Graphics g, int x, int y)
    {
        if (rotated)
        {
            // -199 asks for horizontal centring, which runs along screenHeight while text draws
            // rotated.
            int centeredX = x == -199 ? (GameConfig.screenHeight - this.width) >> 1 : x;
            return drawChars(g, centeredX, y, 0, false, 0, 0);
        }
        else
        {
            int centeredX = x == -199 ? (GameConfig.screenWidth - this.width) >> 1 : x;
            return drawChars(g, centeredX, y, 0, false, 0, 0);
        }
    }

    private int drawChars(Graphics g, int x, int y, int offset, boolean fixedWidth, int start, int length)
    {
        return drawCharsWrapped(g, x, y, offset, fixedWidth, start, length, false);
    }

    /**
     * Draws codes from start up to start + length, or to the end of codes when length is not
     * positive or runs past the end. Returns the pen x after the last code drawn. With fixedWidth
     * set, it stops once the drawn width reaches offset.
     */
    private int drawCharsWrapped(Graphics g, int x, int y, int offset, boolean fixedWidth, int start, int length, boolean centered)
    {
        int curX = x;
        int end = (length <= 0 || start + length > this.codes.length) ? this.codes.length : start + length;

        // Centres the range inside longestLine plus one spaceWidth; the extra space matches a line
        // range that ends just after its space. Example: longestLine 100, spaceWidth 6 and a range
        // 60 wide give (106 - 60) >> 1 = 23 pixels of indent. This applies only after a layout has
        // set maxWidth.
        if (centered && this.maxWidth > 0)
        {
            short[] subset = new short[end - start];

            for (int i = start; i < end; ++i)
                subset[i - start] = this.codes[i];

            int totalWidth = this.longestLine + spaceWidth;
            int offsetX = totalWidth - measure(subset);
            offsetX >>= 1;
            curX += offsetX;
        }

        for (int i = start; i < end; ++i)
        {
            short code = this.codes[i];
            int width;

            if (code == -1)
            {
                width = spaceWidth;
            }
            else if (code == -2)
            {
                width = 0;
            }
            else if (code == -3)
            {
                width = 0;
                // The code after an icon marker is consumed here; minus 271, it selects the
                // iconSheet frame. With no iconSheet, the icon adds no width.
                ++i;

                if (iconSheet != null)
                {
                    // An icon taller than lineHeight has its bottom on the line's bottom and
                    // sticks out above. A shorter one is centred on lineStep; with lineStep 13 and
                    // frame height 8 that gives 6 - 4 = 2.
                    int drawY = iconSheet.frameHeight > lineHeight ?
                            lineHeight - iconSheet.frameHeight :
                            (lineStep >> 1) - (iconSheet.frameHeight >> 1);

                    iconSheet.setFrame(this.codes[i] - 271);

                    // Rotated text: the text y becomes a screen x measured from the right
                    // edge, and the pen x becomes the screen y.
                    if (rotated)
                    {
                        Sprite.transformMode = 5;
                        iconSheet.setPositionPixels(GameConfig.screenWidth - (y + drawY), curX);
                    }
                    else
                    {
                        iconSheet.setPositionPixels(curX, y + drawY);
                    }

                    iconSheet.paint(g);
                    Sprite.transformMode = 0;
                    width = iconSheet.frameWidth;
                }
            }
            else
            {
                // The pair in glyphMetrics gives the glyph's source x in that font's image and the
                // width the pen advances.
                short glyph = (short) (code & 0xFF);
                byte imgIdx = (byte) (code >> 8);

                short srcX = glyphMetrics[imgIdx][glyph << 1];
                width = glyphMetrics[imgIdx][(glyph << 1) + 1];

                if (rotated)
                    GameCanvas.drawRegion(g, images[imgIdx], srcX, 0, width, lineHeight, 5, GameConfig.screenWidth - (y + lineHeight), curX, 0);
                else
                    GameCanvas.drawRegion(g, images[imgIdx], srcX, 0, width, lineHeight, 0, curX, y, 0);
            }

            curX += width;

            if (fixedWidth && curX - x >= offset)
                break;
        }

        return curX;
    }

    private int drawCharsAt(Graphics g, int x, int y, int offset, boolean fixedWidth, int start, int length, boolean centered)
    {
        return drawCharsWrapped(g, x, y, offset, fixedWidth, start, length, centered);
    }

    /**
     * Paged draw without centring.
     */
    public final void drawAt(Graphics g, int x, int y)
    {
        drawPaged(g, x, y, false);
    }

    /**
     * Draws pageCount lines, starting at line page. When they do not all fit, a scrollbar goes
     * near the right edge, one spaceWidth further right. Its thumb top sits (page - 1) / lineCount
     * of the way down maxHeight, and scrollStep is passed as its length. x stays shifted for the
     * touch tests below. Touch handling comes after drawing, so a change to page shows on the next
     * redraw.
     */
    public final void drawPaged(Graphics g, int x, int y, boolean centered)
    {
        drawLineRange(g, x, y, this.page, this.pageCount, centered);

        if (this.pageCount < this.lineCount)
        {
            x += spaceWidth;
            int scrollbarX = x + this.maxWidth - 3;
            BorderRenderer.drawFrame(g, scrollbarX, y, y + 1 + (this.page - 1) * this.maxHeight / this.lineCount, this.maxHeight, this.scrollStep);
        }

        if (!GameConfig.touchInput)
            return;

        switch (KeyInput.pendingPointerType)
        {
            // A tap in the text area stores its y in dragAnchorY. A tap on the
            // 20-pixel scrollbar strip jumps to the line under it, shifted by half the thumb so
            // the thumb centres on the tap.
            case 1:
                if (KeyInput.pendingX > x && KeyInput.pendingX < x + this.maxWidth - 10 &&
                        KeyInput.pendingY > y && KeyInput.pendingY < y + this.maxHeight)
                {
                    KeyInput.pendingPointerType = 0;
                    GameController.dragAnchorY = KeyInput.pendingY;
                }
                else if (this.pageCount < this.lineCount &&
                        KeyInput.pendingX > x + this.maxWidth - 10 && KeyInput.pendingX < x + this.maxWidth + 10 &&
                        KeyInput.pendingY > y && KeyInput.pendingY < y + this.maxHeight)
                {
                    KeyInput.pendingPointerType = 0;
                    // Example: y 20, maxHeight 120, lineCount 30, scrollStep 39 and a tap at y 100
                    // give 100 - 19 = 81, then page = 61 * 30 / 120 = 15. The upper clamp,
                    // lineCount - pageCount + 1, is the highest page scrollPage can reach.
                    KeyInput.pendingY -= this.scrollStep >> 1;

                    this.page = (KeyInput.pendingY - y) * this.lineCount / this.maxHeight;

                    if (this.page + this.pageCount > this.lineCount)
                        this.page = this.lineCount - this.pageCount + 1;
                    else if (this.page < 1)
                        this.page = 1;
                }
                break;

            // A drag in the text area scrolls one line once it moves more than lineStep from the
            // anchor, then moves the anchor. Setting pendingPointerType to 0 consumes the event.
            case 3:
                if (KeyInput.pendingX > x && KeyInput.pendingX < x + this.maxWidth - 10 &&
                        KeyInput.pendingY > y && KeyInput.pendingY < y + this.maxHeight)
                {
                    // A move down of more than lineStep scrolls forward and a move up scrolls
                    // back. Smaller moves leave the anchor in place, so they add up.
                    if (KeyInput.pendingY - GameController.dragAnchorY > lineStep)
                    {
                        KeyInput.pendingPointerType = 0;
                        scrollPage(true);
                        GameController.dragAnchorY = KeyInput.pendingY;
                        GameController.needsRedraw = true;
                    }
                    else if (GameController.dragAnchorY - KeyInput.pendingY > lineStep)
                    {
                        KeyInput.pendingPointerType = 0;
                        scrollPage(false);
                        GameController.dragAnchorY = KeyInput.pendingY;
                        GameController.needsRedraw = true;
                    }
                }
                else if (this.pageCount < this.lineCount &&
                        KeyInput.pendingX > x + this.maxWidth - 10 && KeyInput.pendingX < x + this.maxWidth + 10 &&
                        KeyInput.pendingY > y && KeyInput.pendingY < y + this.maxHeight)
                {
                    KeyInput.pendingPointerType = 0;
                    KeyInput.pendingY -= this.scrollStep >> 1;

                    this.page = (KeyInput.pendingY - y) * this.lineCount / this.maxHeight;

                    if (this.page + this.pageCount > this.lineCount)
                        this.page = this.lineCount - this.pageCount + 1;
                    else if (this.page < 1)
                        this.page = 1;
                }
                break;
        }
    }

    /**
     * Draws lines from startLine to startLine + lineCount, stopping after the last line, lineStep
     * pixels apart. Nothing is drawn before the first layout.
     */
    private void drawLineRange(Graphics g, int x, int y, int startLine, int lineCount, boolean centered)
    {
        if (this.lineStarts == null)
            return;

        if (startLine == 0)
            startLine = 1;

        int endLine = lineCount == 0 || startLine + lineCount >= this.lines + 1 ?
                this.lines + 1 : startLine + lineCount;

        for (int line = startLine; line < endLine; ++line)
        {
            drawCharsAt(g, x, y, 0, false, this.lineStarts[line], this.lineStarts[line + 1] - this.lineStarts[line], centered);
            y += lineStep;
        }
    }

    /**
     * Forward moves only while page + pageCount <= lineCount, that is while the last line is not
     * yet shown, so page tops out at lineCount - pageCount + 1. Back stops at 1. The return value
     * says whether page moved, and callers use it to decide whether to redraw.
     */
    public final boolean scrollPage(boolean forward)
    {
        boolean scrolled = false;

        if (forward && this.page + this.pageCount <= this.lineCount)
        {
            ++this.page;
            scrolled = true;
        }
        else if (!forward && this.page > 1)
        {
            --this.page;
            scrolled = true;
        }

        return scrolled;
    }

    /**
     * Copies codes from start up to end, not including end.
     */
    private short[] subCodes(int start, int end)
    {
        short[] subset = new short[end - start];
        System.arraycopy(this.codes, start, subset, 0, subset.length);
        return subset;
    }
}
