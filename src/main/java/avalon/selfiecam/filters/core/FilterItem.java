package avalon.selfiecam.filters.core;

import java.util.List;

import org.opencv.core.Mat;

/**
 * Base filter description. applyValue and saveValue default to 0 until a subclass or FilterGroup
 * sets them. The base getParams returns null, so callers must handle null.
 */
public class FilterItem {
    private String key;
    private String title;
    private String description;
    private Mat mat;
    public int applyValue;
    public int saveValue;
    public boolean enabled;
    public boolean selected;
    public boolean visible;
    public String iconName;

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

    public List<IntRange> getParams() {
        return null;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
