package dk.dorvito.puxlia.android_os;

import android.util.Log;

import static android.opengl.GLES20.*;

/**
 * One linked shader program and the locations of the uniform and attributes that
 * AndroidGraphicsProvider feeds. A location is -1 where the program has no such name.
 */
public class AndroidShader {

    public int program;
    public int resolutionUniformLocation;
    public int positionAttributeLocation;
    public int colorAttributeLocation;
    public int texCoordAttributeLocation;

    public void loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GL_FRAGMENT_SHADER, fragmentSource);

        program = glCreateProgram();
        glAttachShader(program, vertexShader);
        glAttachShader(program, fragmentShader);
        glLinkProgram(program);

        resolutionUniformLocation = glGetUniformLocation(program, "u_resolution");
        positionAttributeLocation = glGetAttribLocation(program, "a_position");
        colorAttributeLocation = glGetAttribLocation(program, "a_vertexColor");
        texCoordAttributeLocation = glGetAttribLocation(program, "a_texCoord");
    }

    /**
     * A compile error is logged with the driver's info log, which may be null.
     */
    private int loadShader(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);

        int[] compiled = new int[1];
        glGetShaderiv(shader, GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("AndroidShader", "Could not compile shader " + type + ": " + glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
