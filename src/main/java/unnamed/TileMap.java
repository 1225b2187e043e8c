/*
 * Holds up to five tile layers, each a grid of one-digit cell values with its own tileset image,
 * and draws the part of a layer under a camera view. load reads the layers in file order into the
 * slots named by layerIds, draw turns each non-zero cell into a region of that layer's tileset,
 * and release drops both arrays. readLines is the text reader behind it, and SceneLoader uses it
 * too.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layers of tiles read from a map file (path + ".map"). Each layer is a line naming its tileset
 * image ("-" for none), a line "columns rows", then its rows with one digit a cell. Cell value 0
 * is empty; a value v draws tile v - 1 of the tileset, counted left to right, top to bottom.
 */
public final class TileMap {
    public int tileWidth;
    public int tileHeight;
    /**
     * Indexed by layer id, then row, then column.
     */
    int[][][] cells = new int[5][][];
    private Image[] tilesets = new Image[5];

    public TileMap(int viewWidth, int viewHeight, int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    /* Reads one layer of the file for each id, in order */
    public final void load(String path, int[] layerIds) {
        String[] lines = readLines(path + ".map");
        int line = 0;
        for (int i = 0; i < layerIds.length; i++) {
            if (!lines[line].equals("-")) {
                this.tilesets[layerIds[i]] = DrawUtil.loadImage(lines[line]);
            }
            String size = lines[line + 1];
            int columns = Integer.parseInt(size.substring(0, size.indexOf(' ')));
            // A size line "20 15" gives 15 rows of 20 columns.
            int[][] rows = new int[Integer.parseInt(size.substring(size.indexOf(' ') + 1))][columns];
            line += 2;
            for (int r = 0; r < rows.length; r++, line++) {
                for (int c = 0; c < columns; c++) {
                    // One character per cell, so values run only from 0 to 9 and a layer can use
                    // at most nine tiles.
                    rows[r][c] = lines[line].charAt(c) - '0';
                }
            }
            this.cells[layerIds[i]] = rows;
        }
    }

    public final int widthInTiles(int layer) {
        return this.cells[layer][0].length;
    }

    public final int heightInTiles(int layer) {
        return this.cells[layer].length;
    }

    /* Draws the cells of the layer under the width x height view at cameraX, cameraY, placed at x, y */
    public final void draw(Graphics g, int layer, int x, int y, int cameraX, int cameraY, int width, int height,
            int mode) {
        int[][] rows = this.cells[layer];
        Image tiles = this.tilesets[layer];
        // A layer that was never loaded, or whose tileset line was "-", draws nothing.
        if (rows == null || tiles == null) {
            return;
        }
        int perRow = tiles.getWidth() / this.tileWidth;
        // Only the rows and columns under the view are visited: tile width 16, cameraX 40 and
        // width 320 cover columns 2 to 22, fewer if the layer is narrower.
        int lastRow = Math.min(rows.length - 1, (cameraY + height - 1) / this.tileHeight);
        int lastColumn = Math.min(rows[0].length - 1, (cameraX + width - 1) / this.tileWidth);
        for (int r = Math.max(0, cameraY / this.tileHeight); r <= lastRow; r++) {
            for (int c = Math.max(0, cameraX / this.tileWidth); c <= lastColumn; c++) {
                int tile = rows[r][c] - 1;
                if (tile >= 0) {
                    // Tile t sits at column t % perRow and row t / perRow of the tileset: with 4
                    // tiles a row and 16-pixel tiles, t 5 is at (16, 16).
                    g.drawRegion(tiles, tile % perRow * this.tileWidth, tile / perRow * this.tileHeight,
                            this.tileWidth, this.tileHeight, DrawUtil.TRANSFORMS[mode],
                            x + c * this.tileWidth - cameraX, y + r * this.tileHeight - cameraY,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    public final void release() {
        this.cells = null;
        this.tilesets = null;
    }

    /* The lines of a UTF-8 text resource */
    static String[] readLines(String name) {
        String text;
        try {
            InputStream in = TileMap.class.getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The resource is copied in full before the UTF-8 decode, so multi-byte characters
            // such as those in map names decode whole.
            for (int b; (b = in.read()) != -1; ) {
                bytes.write(b);
            }
            in.close();
            text = new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(name);
        }
        StringList lines = new StringList();
        // Splits on newlines and trims each line, which also drops a carriage return; a final
        // newline adds no empty line, but empty lines inside the text are kept.
        for (int start = 0, end; start < text.length(); start = end + 1) {
            end = text.indexOf('\n', start);
            end = end < 0 ? text.length() : end;
            lines.add(text.substring(start, end).trim());
        }
        String[] result = new String[lines.size];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) lines.get(i);
        }
        return result;
    }
}
