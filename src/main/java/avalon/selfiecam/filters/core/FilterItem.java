package avalon.selfiecam.filters.core;

import java.util.List;

import org.opencv.core.Mat;

/**
 * Base filter description. kind (the apply level) and level (the save level) default to 0 until a
 * subclass or FilterGroup sets them. The base getPorts returns null, so callers must handle null.
 * inputPath and outputPath name the files a filter reads and writes instead of its bitmap.
 */
public class FilterItem {
    private String key;
    private String title;
    private String description;
    private Mat mat;
    private String inputPath;
    private String outputPath;
    public int kind;
    public int level;
    public boolean enabled;
    public boolean selected;
    public boolean visible;
    public String iconName;
    public boolean mirrored;
    public boolean flipped;
    public boolean inverted;
    // Live frames: return the filtered Mat instead of a Bitmap; inputFormat "yuvMat" marks NV21.
    public boolean outputMat;
    public String inputFormat;

    public FilterItem(String key) {
        setKey(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMat(Mat mat) {
        this.mat = mat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public List<IntRange> getPorts() {
        return null;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
