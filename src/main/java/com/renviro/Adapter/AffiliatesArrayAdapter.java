/*
 * Binds a mixed list of section headers and affiliate entries to list rows, choosing the row
 * layout from each item's isSection flag. Section rows show only a header label. Affiliate rows
 * show a name, job title and company, with an optional committee line and icon, plus a new-member
 * label, a speaker icon and one icon per social account that opens its page. A profile picture is
 * fetched by the shared ImageLoader from a URL built from Config and CommonPlist values. The
 * adapter keeps the holder it made last for each row kind in a field, and getView checks a
 * recycled view's tag against that holder before reusing the view.
 */
package com.renviro.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renviro.DatabaseModel.AffiliatesModel;
import com.renviro.R;
import com.renviro.Util.Affiliate;
import com.renviro.Util.CommonPlist;
import com.renviro.Util.Config;
import com.renviro.Util.Section;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Any item whose isSection returns false is cast to AffiliatesModel, so the list must hold only
 * Section or AffiliatesModel instances.
 */
public class AffiliatesArrayAdapter extends ArrayAdapter <Affiliate> {

    private final Context context;
    /**
     * Holds the holder created most recently for a section row. It is shared across getView calls
     * and is the identity a recycled section view must carry to be reused.
     */
    private ViewHolderSection viewHolderSection;
    /**
     * Holds the holder created most recently for an affiliate row, matched the same way as the
     * section holder.
     */
    private ViewHolderItem viewHolderItem;
    private LayoutInflater inflater;
    /**
     * A process-wide loader that must be initialised before getView runs; MainApplication.onCreate
     * does this.
     */
    private ImageLoader imageLoader;
    /**
     * These singletons supply the API base URL, the picture path, the association id and the API
     * key used to build each profile picture URL.
     */
    protected Config config;
    protected CommonPlist commonPlist;

    public AffiliatesArrayAdapter(Context context, int textViewResourceId, ArrayList<Affiliate> mes) {
        super (context, textViewResourceId, mes);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        config = Config.getInstance(context);
        commonPlist = CommonPlist.getInstance(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Get the current item from ListView
        Affiliate item = getItem(position);

        // get the value from the row
        if (item.isSection()) {
            // It's determined as section and treated like that
            Section section = (Section)item;

            // ViewHolderSection does not override equals, so this is an identity check. A recycled
            // view is reused only when its tag is the exact holder made last. A view tagged with
            // an older holder, or with an item holder, gets a fresh section layout.
            if (convertView == null || !convertView.getTag().equals(viewHolderSection)) {
                convertView = inflater.inflate(R.layout.listview_section, parent, false);
                viewHolderSection = new ViewHolderSection();
                convertView.setTag(viewHolderSection);
            } else {
                viewHolderSection = (ViewHolderSection) convertView.getTag();
            }

            // Populate data from the data object via the viewHolder object
            // into the template view.
            viewHolderSection.section = convertView.findViewById(R.id.section);
            // String.valueOf turns whatever getSection returns into the header text.
            viewHolderSection.section.setText(String.valueOf(section.getSection()));

        } else {
            // It's determined as group-item and treated like so
            final AffiliatesModel affiliatesItem = (AffiliatesModel) item;

            final String fname = affiliatesItem.getFname();
            final String lname = affiliatesItem.getLname();

            final String jtitle = affiliatesItem.getJtitle();
            final String company = affiliatesItem.getCompany();

            // This uses the same identity test as for sections. A recycled section view, or an
            // item view tagged with an older holder, fails it, so a new item layout is inflated
            // and this holder becomes the one later calls match against.
            if (convertView == null || !convertView.getTag().equals(viewHolderItem)) {
                convertView = inflater.inflate(R.layout.listitem_affiliates, parent, false);
                viewHolderItem = new ViewHolderItem();
                convertView.setTag(viewHolderItem);
            } else {
                viewHolderItem = (ViewHolderItem) convertView.getTag();
            }

            // The views are looked up again on every bind, even when the holder is reused, so the
            // holder fields always point into this convertView.
            viewHolderItem.title = convertView.findViewById(R.id.affiliates_title);
            viewHolderItem.subTitle = convertView.findViewById(R.id.affiliates_subTitle);
            viewHolderItem.description = convertView.findViewById(R.id.affiliates_description);
            viewHolderItem.navArrow = convertView.findViewById(R.id.nav_arrow);
            viewHolderItem.speakerIcon = convertView.findViewById(R.id.speakerIcon);
            viewHolderItem.twitterIcon = convertView.findViewById(R.id.twitterIcon);
            viewHolderItem.facebookIcon = convertView.findViewById(R.id.facebookIcon);
            viewHolderItem.linkedInIcon = convertView.findViewById(R.id.linkedinIcon);
            viewHolderItem.instagramIcon = convertView.findViewById(R.id.instagramIcon);
            viewHolderItem.imageView = convertView.findViewById(R.id.list_image);
            viewHolderItem.newMember = convertView.findViewById(R.id.is_new_id);

            // Then later, when you want to display image
            String imageUrl;

            // With lname "L" and fname "F", the title reads "L, F".
            if (viewHolderItem.title != null) {
                viewHolderItem.title.setText(lname
                        + ", " + fname);
            }

            if (viewHolderItem.subTitle != null) {
                viewHolderItem.subTitle.setText(jtitle);
            }

            if (viewHolderItem.description != null) {
                // With a committee value, the text becomes the company, a blank line, then the
                // icon and the committee text. An empty value leaves just the company.
                if (!affiliatesItem.getComm_member().equals("")) {
                    // The leading tab is replaced by the committee icon
                    SpannableString committeeString = new SpannableString("\t" + affiliatesItem.getComm_member());

                    ImageSpan imageSpan = new ImageSpan(this.context, R.mipmap.committee);

                    // The span covers index 0 to 1, which is exactly the leading tab.
                    committeeString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder commTxt = new SpannableStringBuilder();
                    commTxt.append(new SpannableString(company + "\n\n"));
                    commTxt.append(committeeString);

                    viewHolderItem.description.setText(commTxt);
                } else {
                    viewHolderItem.description.setText(company);
                }
            }

            // Each social icon is shown with its link, or hidden, on every bind, so a recycled row
            // keeps no icon of the affiliate it showed before.
            if (!TextUtils.isEmpty(affiliatesItem.getInstagram())) {
                viewHolderItem.instagramIcon.setVisibility(View.VISIBLE);
                // The account value is read when the icon is tapped, from the item captured for
                // this bind.
                viewHolderItem.instagramIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String instagram = affiliatesItem.getInstagram();

                        if (!URLUtil.isValidUrl(instagram)) {
                            instagram = "https://instagram.com/" + instagram;
                        }

                        openSocial(instagram);
                    }
                });
            } else {
                viewHolderItem.instagramIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(affiliatesItem.getTwitter())) {
                viewHolderItem.twitterIcon.setVisibility(View.VISIBLE);
                viewHolderItem.twitterIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String twitter = affiliatesItem.getTwitter();

                        // The same rule applies as for Instagram: a bare name is appended to the
                        // site root.
                        if (!URLUtil.isValidUrl(twitter)) {
                            twitter = "https://twitter.com/" + twitter;
                        }

                        openSocial(twitter);
                    }
                });
            } else {
                viewHolderItem.twitterIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(affiliatesItem.getFacebook())) {
                viewHolderItem.facebookIcon.setVisibility(View.VISIBLE);
                viewHolderItem.facebookIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String facebook = affiliatesItem.getFacebook();

                        // A bare name becomes a path under the Facebook root.
                        if (!URLUtil.isValidUrl(facebook)) {
                            facebook = "https://facebook.com/" + facebook;
                        }

                        openSocial(facebook);
                    }
                });
            } else {
                viewHolderItem.facebookIcon.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(affiliatesItem.getLinkedin())) {
                viewHolderItem.linkedInIcon.setVisibility(View.VISIBLE);
                viewHolderItem.linkedInIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkedin = affiliatesItem.getLinkedin();

                        // A bare name becomes a path under the LinkedIn root.
                        if (!URLUtil.isValidUrl(linkedin)) {
                            linkedin = "https://linkedin.com/" + linkedin;
                        }

                        openSocial(linkedin);
                    }
                });
            } else {
                viewHolderItem.linkedInIcon.setVisibility(View.GONE);
            }

            // Every affiliate row shows the arrow; section rows use a separate layout.
            viewHolderItem.navArrow.setVisibility(View.VISIBLE);

            // The literal text "(null)" is shown as an empty label, and any other value is shown
            // as is.
            String newMember = affiliatesItem.getIs_new_member().equals("(null)") ? "" : affiliatesItem.getIs_new_member();
            viewHolderItem.newMember.setText(newMember);

            // The speaker icon too is set on every bind, either shown or hidden.
            viewHolderItem.speakerIcon.setVisibility(affiliatesItem.getIs_speaker() ? View.VISIBLE : View.GONE);

            // The query carries the association id, the API key and the affiliate id, so aff_id 12
            // ends the URL with "&aff_id=12" after apiUrl plus profilePicture.
            imageUrl = commonPlist.apiUrl + commonPlist.profilePicture + String.format("?assoc_id=%s&api_key=%s&aff_id=%s", config.assocId, config.apiKey, affiliatesItem.getAff_id());
            // The loader fetches and sets the picture asynchronously, so the row is returned
            // before the image appears.
            imageLoader.displayImage(imageUrl, viewHolderItem.imageView);
        }

        return convertView;
    }

    /**
     * Opens the URL with ACTION_VIEW, letting the system pick an app that can show it, using the
     * context given to the constructor.
     */
    private void openSocial(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    /**
     * Caches an affiliate row's views; getView refills every field on each bind.
     */
    public static class ViewHolderItem {
        TextView title;
        TextView subTitle;
        TextView description;
        ImageView imageView;
        View speakerIcon;
        View twitterIcon;
        View facebookIcon;
        View linkedInIcon;
        View instagramIcon;
        View navArrow;
        TextView newMember;

    }

    // View lookup cache
    public static class ViewHolderSection {
        /**
         * The header label, looked up again on each section bind.
         */
        public TextView section;
    }
}
