/*
 * Saved favourite holding an id, sort order, name, address, pin flag and icon. Optional origin and
 * destination AddressLocations, a nickname and a subtitle are set after construction. The shorter
 * constructors set only the name, or the name and address, leaving id and sort order at 0 and the
 * rest null or false.
 */
package com.obsatix.comfortaust.Parser;

public class FavouriteInfo {

    private int id;
    private int sortOrder;
    private String name;
    private String address;
    private boolean pinned;
    private String icon;
    private String nickname;
    private String subtitle;
    private AddressLocation origin,destination;

    public FavouriteInfo(int id,int sortOrder,String name,String address,boolean pinned,String icon){
    this.sortOrder=sortOrder;
    this.name=name;
    this.address=address;
    this.pinned=pinned;
    this.icon=icon;
    this.id=id;
    }

    public FavouriteInfo(String name,String address){
        this.name=name;
        this.address=address;

    }

    public FavouriteInfo(String name){
        this.name=name;


    }

    public AddressLocation getOrigin() {
        return origin;
    }

    /**
     * setPickup fills origin, which getOrigin reads; setDropOff fills destination in the same way.
     */
    public void setPickup(AddressLocation origin) {
        this.origin = origin;
    }

    /**
     * Stores the nickname that getNickname returns.
     */
    public void setTitle(String nickname) {
        this.nickname = nickname;
    }

    public AddressLocation getDestination() {
        return destination;
    }

    public void setDropOff(AddressLocation destination) {
        this.destination = destination;
    }

    /**
     * Stores the subtitle string that getSubtitle returns.
     */
    public void setImageId(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSubtitle() {

        return subtitle;
    }



    public String getIcon() {
        return icon;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isPinned() {
        return pinned;
    }
}
