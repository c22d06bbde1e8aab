/*
 * Value for one list row; titles and details compare by content, with null matching null, while
 * the image compares by identity.
 */
package com.solsalor.client.sunshine.ui.list;

import com.solsalor.shared.sunshine.ui.Image;

/** What a list row shows: icon, title and an optional detail on the right. */
public class RowModel {

    private final Image image;

    private final String title;

    private final String detail;

    public RowModel(Image image, String title, String detail) {
        this.image = image;
        this.title = title;
        this.detail = detail;
    }

    public Image getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RowModel)) {
            return false;
        }
        RowModel other = (RowModel) o;
        // Two models with equal texts still differ if they hold different Image instances, even
        // ones with the same bytes.
        return image == other.image && (title == null ? other.title == null : title.equals(other.title))
                && (detail == null ? other.detail == null : detail.equals(other.detail));
    }

    @Override
    public int hashCode() {
        // The image is left out of the hash, which fits equals: equal models share title and
        // detail. Example: title "A" with no detail gives 31 * 65 + 0 = 2015.
        return 31 * (title == null ? 0 : title.hashCode()) + (detail == null ? 0 : detail.hashCode());
    }
}
