/*
 * Builds and draws one parallax layer of a side-scrolling background: a random skyline profile
 * across a 2:1 area, filled down to the area's bottom edge with a ground texture and, for some
 * methods, topped with an item texture (tree crowns, snow caps, roofs). setBounds must run before
 * generate, because generate takes the point count from area.width and every generator scales its
 * heights by area.height. generate then fills points and loads the textures, update follows the
 * camera each frame, and draw renders the result. Profile values are fractions of area height
 * measured down from its top, so smaller values sit higher on screen.
 */
package dk.dorvito.puxlia.background;

import dk.dorvito.puxlia.base.Box;
import dk.dorvito.puxlia.base.Color;
import dk.dorvito.puxlia.graphics.Graphics;
import dk.dorvito.puxlia.system.GameArray;
import dk.dorvito.puxlia.system.GameMath;
import dk.dorvito.puxlia.system.GameString;
import dk.dorvito.puxlia.ui.UiConstants;

public class BackgroundLayer {
    private Graphics graphics;
    public Color color;

    /**
     * Fraction of area height at which the profile's baseline sits above the area's bottom; every
     * generator starts its points from 1 - height.
     */
    public float height;
    /**
     * Profile samples as fractions of area height from the top: one value per point, or a
     * left/right pair per point when pointsAreColumns is set.
     */
    public float[] points;
    public boolean pointsAreColumns;
    /**
     * Narrows each drawn column to its middle half so that columns read as tree trunks.
     */
    public boolean pointsAreTrees;

    private Box area;
    public int numberOfPoints;
    public float x;
    public float y;
    /**
     * Kept for draw, which chooses the item shape by it.
     */
    private int method;
    /**
     * File name of the loaded ground texture, which generate compares against so it does not
     * reload the same file.
     */
    private String currentTexture;
    /**
     * Texture handles, -1 while none is loaded.
     */
    private int texture, textureItem;
    private int z;
    /**
     * Parallax factor that setBounds and update apply to camera travel.
     */
    private float scale;
    
    /**
     * Methods for generate. Some share a generator and differ only in textures: SNOW uses the
     * hills profile, SNOW_FOREST the forest profile and DESERT the plains profile.
     */
    public final static int PLAINS = 1;
    public final static int HILLS = 2;
    public final static int FOREST = 3;
    public final static int SNOW = 4;
    public final static int SNOW_FOREST = 5;
    public final static int MOUNTAINS = 6;
    public final static int DESERT = 7;
    public final static int PYRAMIDS = 8;
    public final static int CITY = 9;
    public final static int CASTLE = 10;

    public BackgroundLayer(Graphics graphics, float scale, int z, float height) {
        this.graphics = graphics;
        this.scale = scale;
        this.z = z;

        texture = -1;
        textureItem = -1;
        area = new Box();
        color = new Color();
        this.height = height;
        points = null;
        
        currentTexture = "";
    }

    public void setColor(float r, float g, float b) {
        color.setColor(r, g, b, 1);
    }

    /**
     * Releases the item texture and the profile and resets the column flags. Only the forest, city
     * and castle generators set those flags, so without the reset a later single-value profile
     * would be read as pairs. The ground texture is kept so that generate can reuse it.
     */
    private void clear() {
        if (textureItem != - 1) {
            graphics.deleteTexture(textureItem);
            textureItem = -1;
        }

        if (points != null) {
            GameArray.deleteDoubleArray(points);
        }

        numberOfPoints = 0;
        pointsAreColumns = false;
        pointsAreTrees = false;
    }

    public void generate(int method, float numberOfPointsFactor) {
        this.method = method;

        clear();

        // One point per 30 * UiConstants.SCALE of width: with area.width 1200, a factor of 1 and
        // SCALE 1, 1200 / 30 gives 40 points.
        numberOfPoints = GameMath.round(area.width * numberOfPointsFactor / (60 * UiConstants.SCALE / 2));

        String textureBackground = null;
        // Shadows the field of the same name, which is reached below as this.textureItem.
        String textureItem = null;        
        
        if(method == PLAINS)
        {
            textureBackground = "background-plains.png";
            generatePlains();
        }
        else if(method == HILLS)
        {
            textureBackground = "background-hills.png";
            generateHills();
        }
        else if(method == FOREST)
        {
            textureBackground = "background-tree.png";
            textureItem = "background-forest.png";
            generateForest();
        }
        else if(method == SNOW)
        {
            textureBackground = "background-snow.png";
            generateHills();
        }
        else if(method == SNOW_FOREST)
        {
            textureBackground = "background-snow-forest.png";
            generateForest();
        }
        else if(method == MOUNTAINS)
        {
            textureBackground = "background-mountains.png";
            textureItem = "background-snow.png";
            generateMountains();
        }
        else if(method == DESERT)
        {
            textureBackground = "background-desert.png";
            generatePlains();
        }
        else if(method == PYRAMIDS)
        {
            textureBackground = "background-pyramids.png";
            generatePyramids();
        }
        else if(method == CITY)
        {
            textureBackground = "background-city.png";
            textureItem = "background-roof.png";
            generateCity();
        }
        else if(method == CASTLE)
        {
            textureBackground = "background-castle.png";
            textureItem = "background-castle-roof.png";
            generateCastle();
        }
        
        // The ground texture is reloaded only when the file name changes, so regenerating PLAINS
        // keeps the texture that is already loaded.
        if(!GameString.equals(textureBackground, this.currentTexture))
        {
            this.currentTexture = textureBackground;
            
            if(texture != -1)
            {
                graphics.deleteTexture(texture);
            }
            
            if(textureBackground != null)
            {
                String path = GameString.combine("assets/background/", textureBackground);
                texture = graphics.loadTexture(path, z);
                graphics.setTextureBlendMode(texture, Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA);
            }
        }

        // The item texture is loaded on every call because clear has already deleted it; it gets z
        // + 1 instead of z.
        if (textureItem != null) {
            String path = GameString.combine("assets/background/", textureItem);
            this.textureItem = graphics.loadTexture(path, z + 1);
            graphics.setTextureBlendMode(this.textureItem, Graphics.BLEND_MODE_SRC_ALPHA_DST_ONE_MINUS_SRC_ALPHA);
        }
    }

    public void setBounds(Camera camera) {
        // Camera travel is scaled by the layer's factor, so a layer with scale 0.5 needs only half
        // the camera's travel beyond the screen.
        float moveRangeX = (camera.maxX - camera.minX) * scale;
        float moveRangeY = (camera.maxY - camera.minY) * scale;
        // The ratio of the screen-plus-travel region that the area must cover.
        float moveRangeAR = (camera.screenArea.width + moveRangeX) / (camera.screenArea.height + moveRangeY);
        float backgroundAR = 2;

        // The area is always 2:1. It covers the screen plus the scaled travel on the axis where
        // that region is relatively longer, and the other axis overshoots. For an 800x480 screen
        // with 400 of horizontal travel, the area is 1200x600 and area.y is (480 - 600) / 2 = -60.
        if (moveRangeAR > backgroundAR) {
            area.width = camera.screenArea.width + moveRangeX;
            area.height = area.width / 2;
        } else {
            area.height = camera.screenArea.height + moveRangeY;
            area.width = area.height * 2;
        }

        // Centers the area on the screen-plus-travel region: the covering axis gets 0 and the
        // overshooting axis a negative offset.
        area.x = (camera.screenArea.width + moveRangeX - area.width) / 2;
        area.y = (camera.screenArea.height + moveRangeY - area.height) / 2;

        // Sets the offsets at once so that draw is correct before the next update.
        update(camera);
    }

    public void update(Camera camera) {
        // The offset runs from 0 at the camera's minimum to the scaled travel at its maximum,
        // which keeps the translated screen window inside area as the camera moves.
        x = (camera.x - camera.minX) * scale;
        y = (camera.y - camera.minY) * scale;
    }

    public void draw(Graphics graphics) {
        // The pushed matrix is popped at the end so the layer's translation does not reach later
        // drawing. Ground is drawn only while a ground texture is loaded, and items only while an
        // item texture is loaded.
        graphics.pushMatrix();
        graphics.translate(-x, -y);

        // The points span the full area width in numberOfPoints - 1 intervals.
        float xStep = area.width / (numberOfPoints - 1);

        // Ground
        if (texture != -1) {
            graphics.setTexture(texture);

            // Each point's pair gives a flat column top, and two triangles fill the quad from that
            // top down to the area's bottom edge. The values after each position are 0 and the
            // point value at the top vertices and 1, 1 at the bottom vertices.
            if (pointsAreColumns) {
                for (int i = 0; i < numberOfPoints - 1; i++) {
                    float x1 = area.x + i * xStep;
                    float x2 = area.x + (i + 1) * xStep;
                    float y1 = area.y + area.height * points[i * 2];
                    float y2 = area.y + area.height * points[i * 2 + 1];

                    if(pointsAreTrees)
                    {
                        // Cutting a quarter step from each side leaves a trunk half a step wide.
                        x1 += 0.25F * xStep;
                        x2 -= 0.25F * xStep;
                    }
                    
                    graphics.drawColorTriangle(
                            x1, y1, 0, points[i * 2],
                            x2, y2, 0, points[i * 2 + 1],
                            x2, area.y + area.height, 1, 1,
                            color);
                    graphics.drawColorTriangle(
                            x1, y1, 0, points[i * 2],
                            x2, area.y + area.height, 1, 1,
                            x1, area.y + area.height, 1, 1,
                            color);
                }
            } else {
                // Each quad joins neighbouring samples, so the top edge slopes between them.
                for (int i = 0; i < numberOfPoints - 1; i++) {
                    float x1 = area.x + i * xStep;
                    float x2 = area.x + (i + 1) * xStep;
                    float y1 = area.y + area.height * points[i];
                    float y2 = area.y + area.height * points[i + 1];

                    graphics.drawColorTriangle(
                            x1, y1, 0, points[i],
                            x2, y2, 0, points[i + 1],
                            x2, area.y + area.height, 1, 1,
                            color);
                    graphics.drawColorTriangle(
                            x1, y1, 0, points[i],
                            x2, area.y + area.height, 1, 1,
                            x1, area.y + area.height, 1, 1,
                            color);
                }
            }
        }

        // Items on top of the ground (tree tops, snow caps, roofs)
        if (textureItem != -1) {
            graphics.setTexture(textureItem);

            // Each crown is a triangle two steps wide and three steps tall, centered on its column
            // with its base on the column top.
            if (method == FOREST) {
                for (int i = 0; i < numberOfPoints - 1; i++) {
                    float y = area.y + area.height * points[i * 2];
                    float x = area.x + (i + 0.5F) * xStep;
                    float x0 = x, y0 = y - 3 * xStep;
                    float x1 = x - xStep, y1 = y;
                    float x2 = x + xStep, y2 = y;

                    graphics.drawColorTriangle(
                            x0, y0, 0, 0,
                            x2, y2, 0, 1,
                            x1, y1, 1, 1,
                            color);
                }
            } else if (method == MOUNTAINS) {
                float unit = 60 * UiConstants.SCALE / 2 / area.height;
                // Snow covers the parts of the profile more than half a unit above the baseline;
                // threshold is that line as a fraction of area height.
                float threshold = 1 - height - 0.5F * unit;

                for (int i = 0; i < numberOfPoints - 1; i++) {
                    float x1 = area.x + i * xStep;
                    float x2 = area.x + (i + 1) * xStep;
                    float y1 = area.y + area.height * points[i];
                    float y2 = area.y + area.height * points[i + 1];
                    float yt = area.y + area.height * threshold;

                    // If both ends are above the line, a band runs from the profile down to 7/8 of
                    // the way toward the line: with y1 = 100 and yt = 180, its lower edge is at (7
                    // * 180 + 100) / 8 = 170. If one end is above, a triangle tapers to the other
                    // end. If neither is, nothing is drawn.
                    if (points[i] < threshold && points[i + 1] < threshold) {
                        graphics.drawColorTriangle(
                                x1, y1, 0, points[i],
                                x2, y2, 0, points[i + 1],
                                x2, (7 * yt + y2) / 8, 1, 1,
                                color);
                        graphics.drawColorTriangle(
                                x1, y1, 0, points[i],
                                x2, (7 * yt + y2) / 8, 1, 1,
                                x1, (7 * yt + y1) / 8, 1, 1,
                                color);
                    } else if (points[i] < threshold) {
                        graphics.drawColorTriangle(
                                x1, y1, 0, points[i],
                                x2, y2, 1, 1,
                                x1, (7 * yt + y1) / 8, 1, 1,
                                color);
                    } else if (points[i + 1] < threshold) {
                        graphics.drawColorTriangle(
                                x2, y2, 0, points[i + 1],
                                x1, y1, 1, 1,
                                x2, (7 * yt + y2) / 8, 1, 1,
                                color);
                    }
                }
            } 
            else if (method == CASTLE) {
                float unit = 60 * UiConstants.SCALE / 2 / area.height;
                // Roofs go only on columns whose top is more than four units above the baseline.
                // Of the castle generator's values, only raised h = 2 towers, at 4.5 units, reach
                // that height.
                float threshold = 1 - height - 4 * unit;

                for (int i = 0; i < numberOfPoints - 1; i++) {
                    if (points[i * 2] < threshold) {
                        // The roof overhangs a quarter step on each side, its base sits half a
                        // step below the column top, and its peak is two steps above the base.
                        float x1 = area.x + i * xStep - 0.25F * xStep;
                        float x2 = area.x + (i + 1) * xStep + 0.25F * xStep;
                        float y1 = area.y + area.height * points[i * 2] + 0.5F * xStep;
                        float y2 = area.y + area.height * points[i * 2 + 1] + 0.5F * xStep;
                        float y3 = y1 - 2 * xStep;

                        graphics.drawColorTriangle(
                                x1, y1, 0, 1,
                                x2, y2, 1, 1,
                                (x1 + x2) / 2, y3, 0.5F, 0,
                                color);
                    } 
                }
            }
            else if (method == CITY) {
                // City roofs cap columns that are strictly higher than both neighbours; the first
                // and last columns are compared only with the one neighbour they have.
                for (int i = 0; i < numberOfPoints; i++) 
                {
                    if ((i == 0 || points[i * 2] < points[(i - 1) * 2])
                            && (i == numberOfPoints - 1 || points[i * 2] < points[(i + 1) * 2])) 
                    {
                        float x1 = area.x + i * xStep - 0.25F * xStep;
                        float x2 = area.x + (i + 1) * xStep + 0.25F * xStep;
                        float y1 = area.y + area.height * points[i * 2];
                        float y2 = area.y + area.height * points[i * 2 + 1];
                        // The peak sits 1.5 steps above the left top.
                        float y3 = y1 - 1.5F * xStep;

                        graphics.drawColorTriangle(
                                x1, y1, 0, 1,
                                x2, y2, 1, 1,
                                (x1 + x2) / 2, y3, 0.5F, 0,
                                color);
                    }
                }
            }
        }

        graphics.popMatrix();
    }

    /**
     * One cosine period across the width, half a unit in amplitude, with a random phase so that
     * each call gives a different profile.
     */
    private void generatePlains() {
        points = GameArray.newDoubleArray(numberOfPoints);

        // unit is 30 * UiConstants.SCALE pixels as a fraction of area height: with SCALE 1 and
        // area.height 600, it is 30 / 600 = 0.05.
        float unit = 60 * UiConstants.SCALE / 2 / area.height;
        float r0 = GameMath.random() * 2 * 3.14F;

        for (int i = 0; i < numberOfPoints; i++) {
            float base1 = 0.5F * unit * GameMath.cos(i * 6.28F / numberOfPoints + r0);
            points[i] = 1 - height + base1;
        }
    }

    /**
     * The plains wave plus a second harmonic of a quarter unit, giving two bumps of varying size
     * across the width.
     */
    private void generateHills() {
        points = GameArray.newDoubleArray(numberOfPoints);

        float unit = 60 * UiConstants.SCALE / 2 / area.height;
        float r0 = GameMath.random() * 2 * 3.14F;
        float r1 = GameMath.random() * 2 * 3.14F;

        for (int i = 0; i < numberOfPoints; i++) {
            float base1 = 0.5F * unit * GameMath.cos(i * 6.28F / numberOfPoints + r0);
            float base2 = 0.25F * unit * GameMath.cos(i * 2 * 6.28F / numberOfPoints + r1);
            points[i] = 1 - height + base1 + base2;
        }
    }

    /**
     * Hills-shaped waves set two units lower and stored as equal pairs, so each tree column has a
     * flat top; draw adds the crowns above it.
     */
    private void generateForest() {
        pointsAreColumns = true;
        pointsAreTrees = true;
        points = GameArray.newDoubleArray(numberOfPoints * 2);

        float unit = 60 * UiConstants.SCALE / 2 / area.height;
        float r0 = GameMath.random() * 2 * 3.14F;
        float r1 = GameMath.random() * 2 * 3.14F;

        for (int i = 0; i < numberOfPoints; i++) {
            float base1 = 0.5F * unit * GameMath.cos(i * 6.28F / numberOfPoints + r0);
            float base2 = 0.25F * unit * GameMath.cos(i * 2 * 6.28F / numberOfPoints + r1);
            float h = 1 - height + 2 * unit + base1 + base2;
            points[i * 2] = h;
            points[i * 2 + 1] = h;
        }
    }

    /**
     * Three cosines with 3, 5 and 11 periods across the width and amplitudes of 2, 1 and 0.5
     * units, so peaks can rise up to 3.5 units above the baseline.
     */
    private void generateMountains() {
        points = GameArray.newDoubleArray(numberOfPoints);

        float unit = 60 * UiConstants.SCALE / 2 / area.height;
        float r0 = GameMath.random() * 2 * 3.14F;
        float r1 = GameMath.random() * 2 * 3.14F;
        float r2 = GameMath.random() * 2 * 3.14F;

        for (int i = 0; i < numberOfPoints; i++) {
            float h1 = 2.0f * unit * GameMath.cos(i * 3 * 6.28F / numberOfPoints + r0);
            float h2 = 1.0f * unit * GameMath.cos(i * 5 * 6.28F / numberOfPoints + r1);
            float h3 = 0.5f * unit * GameMath.cos(i * 11 * 6.28F / numberOfPoints + r2);
            points[i] = 1 - height + h1 + h2 + h3;
        }
    }

    private void generatePyramids() {
        points = GameArray.newDoubleArray(numberOfPoints);

        // Starts at zero so that the min below compares against flat ground.
        for (int i = 0; i < numberOfPoints; i++) {
            points[i] = 0;
        }

        float unit = 60 * UiConstants.SCALE / 2 / area.height;

        for (int p = 0; p < 2; p++) {
            int t = GameMath.floor(numberOfPoints * GameMath.random());
            // The half-width h is 1 to 3 steps and the peak rises h units: with t = 10 and h = 2,
            // points 8 to 12 get offsets of 0, -1, -2, -1 and 0 units. min keeps the taller
            // pyramid where two overlap, and indices outside the array are skipped.
            int h = GameMath.round(2 * GameMath.random()) + 1;

            for (int x = t - h; x <= t + h; x++) {
                if (x >= 0 && x < numberOfPoints) {
                    float hx = h - GameMath.abs(t - x);
                    points[x] = GameMath.min(points[x], -hx * unit);
                }
            }
        }

        float r0 = GameMath.random() * 2 * 3.14F;
        float r1 = GameMath.random() * 2 * 3.14F;

        for (int i = 0; i < numberOfPoints; i++) {
            float base1 = 0.5F * unit * GameMath.cos(i * 6.28F / numberOfPoints + r0);
            float base2 = 0.25F * unit * GameMath.cos(i * 2 * 6.28F / numberOfPoints + r1);
            // Adds the baseline and a hills-style wave on top of the pyramid offsets.
            points[i] = points[i] + (1 - height) + base1 + base2;
        }
    }

    /**
     * Alternates gaps (h = 0) with blocks of height 1 or 2, in half-units, with each run 1 or 3
     * columns long. It also raises random single columns by one more unit, and lastWasTower keeps
     * two raised columns from being adjacent.
     */
    private void generateCity() {
        pointsAreColumns = true;
        points = GameArray.newDoubleArray(numberOfPoints * 2);

        float unit = 60 * UiConstants.SCALE / 2 / area.height;

        int t = 0;
        int h = 0;

        boolean lastWasTower = false;

        for (int i = 0; i < numberOfPoints; i++) {
            if (t == 0) {
                if (h == 0) {
                    h = GameMath.round(GameMath.random()) + 1;
                } else {
                    h = 0;
                }

                t = GameMath.round(GameMath.random() * 1) * 2 + 1;
            }

            float v = 0;
            t--;

            if (!lastWasTower && GameMath.random() > 0.5F) {
                v += 1;
                lastWasTower = true;
            } else {
                lastWasTower = false;
            }

            // Each top sits one unit below the baseline, lifted by h half-units for its block and
            // by one unit for a tower.
            v = 1 - height + 1 * unit - h * 0.5F * unit - v * 1 * unit;
            points[i * 2] = v;
            points[i * 2 + 1] = v;
        }
    }

    /**
     * Alternates gaps with walls of height 1 or 2 (1.5 units each), in runs of 3, 5 or 7 columns.
     * Within a run the tops alternate by one unit, which gives battlements.
     */
    private void generateCastle() {
        pointsAreColumns = true;
        points = GameArray.newDoubleArray(numberOfPoints * 2);

        float unit = 60 * UiConstants.SCALE / 2 / area.height;

        int t = 0;
        int h = 0;

        for (int i = 0; i < numberOfPoints; i++) {
            boolean tower = false;

            if (t == 0) {
                if (h == 0) {
                    h = GameMath.round(GameMath.random()) + 1;
                } else {
                    h = 0;
                }

                t = GameMath.round(2 * GameMath.random()) * 2 + 3;

                // A run of height 2 starts with a tower, and the check after t-- adds a second
                // tower at its last column.
                if (h == 2) {
                    tower = true;
                } else {
                    tower = false;
                }
            }

            boolean up;

            // Runs start with an odd t, so walls begin and end on a raised column and gaps begin
            // on a low one.
            if (h == 0 && t % 2 == 0 || h != 0 && t % 2 == 1) {
                up = true;
            } else {
                up = false;
            }

            float v;

            if (up) {
                v = 1;
            } else {
                v = 0;
            }

            t--;

            if ((tower || h == 2 && t == 0)) {
                tower = true;
            } else {
                tower = false;
            }

            if (tower) {
                // A tower rises 1.5 units above the raised column.
                v += 1.5F;
            }

            // With h = 2, a raised tower column tops out 4.5 units above the baseline.
            v = 1 - height + 1 * unit - h * 1.5F * unit - v * 1 * unit;
            points[i * 2] = v;
            points[i * 2 + 1] = v;
        }
    }
}
