/*
 * Backend contract that renders flat vertex arrays and owns texture handles. Graphics calls
 * clear() at frame start, hands its line and triangle buffers to the draw methods during its own
 * flush(), then calls flush() last. sortTextures writes indices into the order array, and Graphics
 * treats negative entries as empty slots.
 */
package dk.dorvito.puxlia.graphics;

import dk.dorvito.puxlia.model.Bone;

import java.util.List;

/**
 * The interface for all graphics providers. A graphics provider implements the actual rendering
 * of the buffers collected by Graphics.
 */
public interface GraphicsProvider {

    void clear();

    void deleteTexture(final int texture);

    /**
     * count is a number of lines; each line has two vertices, with 2 position floats and 4 color
     * floats per vertex.
     */
    void drawColorLines(final float linePositions[], final float lineColors[], final int count);

    void drawColorTriangles(final float trianglePositions[], final float triangleColors[], final int count);

    void drawTextureColorTriangles(final float trianglePositions[],
                                          final float textureCoords[],
                                          final float triangleColors[],
                                          final int count,
                                          final int texture,
                                          final int blendMode);

    void drawTextureTriangles(final float trianglePositions[],
                                    final float textureCoords[],
                                    final int count,
                                    final int texture);

    void flush();

    int loadTexture(final String filePath);

    void setTexture(final int texture);

    void sortBones(final List<Bone> boneList);

    int sortTextures(final List<Texture> textures, final int[] textureOrder, int count);
}
