/*
 * Plain holder for one logo entry; LogoViewHolder downloads and saves its url.
 */
package listeners;

public final class LogoItem {
    public String label;
    public String url;

}
