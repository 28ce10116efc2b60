/*
 * Binds the add-favourite screen's widgets into an AddFav1Fragment and clears them again. inject
 * looks up twenty-three views by resource id in the given source, casts each one to its field's
 * type and stores it on the target. reset sets the same twenty-three fields back to null. The
 * fragment calls ButterKnife.inject(this, rootView) right after inflating its layout, before
 * initViews reads any of these fields.
 */
package com.obsatix.comfortaust.Fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obsatix.comfortaust.R;

/**
 * The type bound lets this injector also fill subclasses of AddFav1Fragment. It assigns the
 * target's fields directly, so those fields must stay visible within this package and cannot be
 * private.
 */
public class AddFav1Fragment$$ViewInjector<T extends AddFav1Fragment> implements ButterKnife.Injector<T> {
    /**
     * Each line asks the finder for a required view under one id and then casts it. The quoted
     * field name only appears in the error text. If the id is missing from the layout or the view
     * has another type, binding stops with an exception instead of leaving the field null.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // txtNameFav and txtPickupPoint are the two editable fields. The fragment later caps them
        // at 20 and 30 characters in initViews.
        target.txtNameFav = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.txt_nameFav, "field 'txtNameFav'"), R.id.txt_nameFav, "field 'txtNameFav'");
        target.favImg1 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img1, "field 'favImg1'"), R.id.fav_img1, "field 'favImg1'");
        target.favImg2 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img2, "field 'favImg2'"), R.id.fav_img2, "field 'favImg2'");
        target.favImg3 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img3, "field 'favImg3'"), R.id.fav_img3, "field 'favImg3'");
        target.favImg4 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img4, "field 'favImg4'"), R.id.fav_img4, "field 'favImg4'");
        target.favImg5 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img5, "field 'favImg5'"), R.id.fav_img5, "field 'favImg5'");
        target.favImg6 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img6, "field 'favImg6'"), R.id.fav_img6, "field 'favImg6'");
        target.favImg7 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img7, "field 'favImg7'"), R.id.fav_img7, "field 'favImg7'");
        target.favImg8 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img8, "field 'favImg8'"), R.id.fav_img8, "field 'favImg8'");
        target.favImg9 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img9, "field 'favImg9'"), R.id.fav_img9, "field 'favImg9'");
        target.favImg10 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fav_img10, "field 'favImg10'"), R.id.fav_img10, "field 'favImg10'");
        // The bindings after the ten icons are the route dots, labels and rows that the fragment
        // shows, hides, recolours or listens to.
        target.iconPickup = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_pickup, "field 'iconPickup'"), R.id.icon_pickup, "field 'iconPickup'");
        target.rightButtonLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rightButtonLayout, "field 'rightButtonLayout'"), R.id.rightButtonLayout, "field 'rightButtonLayout'");
        target.lblDropOff = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lbl_dropOff, "field 'lblDropOff'"), R.id.lbl_dropOff, "field 'lblDropOff'");
        target.lblPickup = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lbl_pickup, "field 'lblPickup'"), R.id.lbl_pickup, "field 'lblPickup'");
        target.txtPickupPoint = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.txt_pickupPoint, "field 'txtPickupPoint'"), R.id.txt_pickupPoint, "field 'txtPickupPoint'");
        target.dropoffLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.dropoff_layout, "field 'dropoffLayout'"), R.id.dropoff_layout, "field 'dropoffLayout'");
        target.iconWhat = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_what, "field 'iconWhat'"), R.id.icon_what, "field 'iconWhat'");
        target.iconDeleteDropOff = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_deleteDropOff, "field 'iconDeleteDropOff'"), R.id.icon_deleteDropOff, "field 'iconDeleteDropOff'");
        target.iconDropOff = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.icon_dropOff, "field 'iconDropOff'"), R.id.icon_dropOff, "field 'iconDropOff'");
        target.backLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'"), R.id.backLayout, "field 'backLayout'");
        target.lblSaveFavourite = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.lbl_saveFavourite, "field 'lblSaveFavourite'"), R.id.lbl_saveFavourite, "field 'lblSaveFavourite'");
        target.bgLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.bgLayout, "field 'bgLayout'"), R.id.bgLayout, "field 'bgLayout'");
    }

    /**
     * Drops every reference to the bound views. After this, the fragment must not use these fields
     * until inject runs again, or it gets a NullPointerException.
     */
    public void reset(T target) {
        target.txtNameFav = null;
        target.favImg1 = null;
        target.favImg2 = null;
        target.favImg3 = null;
        target.favImg4 = null;
        target.favImg5 = null;
        target.favImg6 = null;
        target.favImg7 = null;
        target.favImg8 = null;
        target.favImg9 = null;
        target.favImg10 = null;
        target.iconPickup = null;
        target.rightButtonLayout = null;
        target.lblDropOff = null;
        target.lblPickup = null;

        target.txtPickupPoint = null;
        target.dropoffLayout = null;
        target.iconWhat = null;
        target.iconDeleteDropOff = null;
        target.iconDropOff = null;
        target.backLayout = null;
        target.lblSaveFavourite = null;
        target.bgLayout = null;
    }
}
