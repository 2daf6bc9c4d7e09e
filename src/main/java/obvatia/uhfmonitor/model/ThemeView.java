/*
 * Keeps a single theme color suffix shared by the whole application, because the bean is
 * application scoped. After construction it is set to blue. change() stores null for green and a
 * dash-prefixed name for anything else, for example "red" becomes "-red", whereas setColor stores
 * its argument unchanged.
 */
package obvatia.uhfmonitor.model;

import obvatia.uhfmonitor.util.Logger;

import java.io.Serializable;

import javax.annotation.PostConstruct;
import javax.faces.bean.ApplicationScoped;
import javax.faces.bean.ManagedBean;

/**
 * One instance serves every user, so a change() call alters the theme for all sessions.
 */
@ManagedBean
@ApplicationScoped
public class ThemeView implements Serializable {

    enum COLOR {
        GREEN("green"),
        BLUE("blue"),
        ORANGE("orange"),
        RED("red");

        private String colorString;

        private COLOR(String colorString) {
            this.colorString = colorString;
        }

        public String getColorString() {
            return colorString;
        }
    };

    private String color;

    @PostConstruct
    public void setDefaultThemeColor() {
        // The default is therefore stored as "-blue", not "blue".
        change(COLOR.BLUE.getColorString());
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color) {
        this.color = color;
    }

    public void change(String color) {
        Logger.log("Setting theme color " + color);
        // Green maps to null, so any string other than "green" gets the dash prefix. A null
        // argument also falls to the else branch and becomes "-null".
        if (COLOR.GREEN.getColorString().equals(color)) {
            this.color = null;
        } else {
            this.color = "-" + color;
        }
    }
}
