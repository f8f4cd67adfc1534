/*
 * Holds one purchasable game item: an id, a name and description resolved from string resources, a
 * price, a purchased flag, an image drawable and an optional id of another item it depends on. All
 * text and the image are looked up once in the constructors, so later resource changes are not
 * reflected. The two constructors differ only in whether dependencyId is set, and the first leaves
 * it null.
 */
package hp.grakk.yatzy.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class GameItem {
    private String id;
    private String name;
    private String description;
    private boolean purchased;
    private int price;
    private Drawable image;
    private String dependencyId;

    public GameItem(Context context, String id, int image, int name, int description, int price,
            boolean purchased) throws IOException {
        this.purchased = false;

        this.id = id;
        // Concatenating with an empty string turns the CharSequence into a plain String, which
        // drops any styling spans from the resource.
        this.name = context.getText(name) + "";
        this.description = context.getText(description) + "";
        this.price = price;
        this.purchased = purchased;

        // The drawable is resolved once here, and an unknown resource id makes getDrawable throw
        // Resources.NotFoundException.
        this.image = context.getResources().getDrawable(image);
    }

    public GameItem(Context context, String id, int image, int name, int description, int price,
            boolean purchased, String dependencyId) throws IOException {
        this.purchased = false;

        this.id = id;
        this.name = context.getText(name) + "";
        this.description = context.getText(description) + "";
        this.price = price;
        this.purchased = purchased;

        this.image = context.getResources().getDrawable(image);
        this.dependencyId = dependencyId;

    }

    public String getId() {
        return id;
    }

    protected void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    public boolean isPurchased() {
        return purchased;
    }

    protected void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public int getPrice() {
        return price;
    }

    protected void setPrice(int price) {
        this.price = price;
    }

    public Drawable getImage() {
        return image;
    }

    protected void setImage(Drawable image) {
        this.image = image;
    }

    public String getDependencyId() {
        return dependencyId;
    }

    /**
     * Unlike the other setters, this one is public, so any caller can change the dependency after
     * construction.
     */
    public void setDependencyId(String dependencyId) {
        this.dependencyId = dependencyId;
    }

}
