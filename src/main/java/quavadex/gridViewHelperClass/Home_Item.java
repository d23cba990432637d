package quavadex.gridViewHelperClass;

import android.graphics.Bitmap;

/**
 * One tile of the home grid: its icon and title.
 */
public class Home_Item {
    Bitmap image;
    String title;

    public Home_Item(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
