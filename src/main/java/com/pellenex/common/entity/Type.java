/*
 * Serializable, cloneable category of channels. It has an id, name, description, sort order, image
 * path, lock and hide flags, and a list of Channel objects kept in the field release. Channels are
 * added one at a time through addChannel or replaced together through setChannelList. getSize and
 * hasData read that same list and treat null as empty. clone copies only the category's own fields
 * and gives the copy a new, empty channel list.
 */
package com.pellenex.common.entity;

import com.lordara.base.util.StringUtils;
import com.pellenex.common.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Type implements Serializable, Cloneable {
   /**
    * The three constants 0, -1 and -2 sit at or below zero, and no method in this class reads
    * them.
    */
   public static final int ALL_LIST = 0;
   public static final int FAV_LIST = -1;
   public static final int LOCK_LIST = -2;
   String description;
   int id;
   String imagePath;
   boolean isLock;
   /**
    * A new category starts hidden until setHide(false) is called.
    */
   boolean isHide = true;
   String name;
   List<Channel> release = new ArrayList();
   int sort;

   public void addChannel(Channel channel) {
      // The list can be null after setChannelList(null), so it is recreated before the add.
      if (this.release == null) {
         this.release = new ArrayList();
      }
      this.release.add(channel);
   }

   @Override
   public Type clone() throws CloneNotSupportedException {
      // super.clone copies every field, including the reference in release, so without the next
      // line the copy and the original would share one channel list.
      Type type = (Type) super.clone();
      type.release = new ArrayList<>();
      return type;
   }

   /**
    * Returns the stored list itself, not a copy, and returns null if null was set.
    */
   public List<Channel> getChannelList() {
      return this.release;
   }

   public String getDescription() {
      return this.description;
   }

   public int getId() {
      return this.id;
   }

   public String getImagePath() {
      // Paths that StringUtils reports as empty yield null rather than a bare base URL.
      if (StringUtils.isEmpty(this.imagePath)) {
         return null;
      }
      // Paths starting with http, https included, are returned as-is. A relative path such as
      // img/1.png becomes Config's web URL followed directly by img/1.png, with no separator
      // inserted.
      if (this.imagePath.startsWith("http")) {
         return this.imagePath;
      }
      return Config.getInstance().getWeburl() + this.imagePath;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Null-safe count: a null list reports 0, the same as an empty one.
    */
   public int getSize() {
      if (this.release != null) {
         return this.release.size();
      }
      return 0;
   }

   public int getSort() {
      return this.sort;
   }

   public boolean hasData() {
      return (this.release != null) && (this.release.size() > 0);
   }

   public boolean isHide() {
      return this.isHide;
   }

   public boolean isLock() {
      return this.isLock;
   }

   /**
    * Stores the given list by reference, and null is accepted.
    */
   public void setChannelList(List<Channel> release) {
      this.release = release;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setHide(boolean isHide) {
      this.isHide = isHide;
   }

   public void setId(int id) {
      this.id = id;
   }

   public void setImagePath(String imagePath) {
      this.imagePath = imagePath;
   }

   public void setIsLock(boolean isLock) {
      this.isLock = isLock;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setSort(int sort) {
      this.sort = sort;
   }

   /**
    * Appends the whole channel list, so the output grows with every channel held.
    */
   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder("Type{");
      sb.append("description='").append(description).append('\'');
      sb.append(", sort=").append(sort);
      sb.append(", imagePath='").append(imagePath).append('\'');
      sb.append(", isLock=").append(isLock);
      sb.append(", id=").append(id);
      sb.append(", name='").append(name).append('\'');
      sb.append(", release=").append(release);
      sb.append(", isHide=").append(isHide);
      sb.append('}');
      return sb.toString();
   }
}
