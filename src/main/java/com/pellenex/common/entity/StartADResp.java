/*
 * Serializable model of a start-up advertising response. It holds a list of AdInfo entries, each
 * with group and ad identifiers, a time string, a display duration and a list of Material items.
 * Each Material carries a type, id, name, picture module and picture URL. All fields are public
 * and written directly, and the toString methods nest, so printing the response prints every ad
 * and its materials.
 */
package com.pellenex.common.entity;

import java.io.Serializable;
import java.util.List;

public class StartADResp implements Serializable {
   /**
    * Null until assigned, in which case toString prints ad=null.
    */
   public List<AdInfo> ad;

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder("StartADResp{");
      sb.append("ad=").append(ad);
      sb.append('}');
      return sb.toString();
   }

   public static class AdInfo implements Serializable {
      public int groupID;
      public String groupName;
      public String id;
      public String name;
      public List<Material> material;
      public String time;
      /**
       * Falls back to 5 when the field is never assigned, and toString leaves it out.
       */
      public int duration = 5;

      @Override
      public String toString() {
         final StringBuilder sb = new StringBuilder("AdInfo{");
         // groupID is an int but is printed inside quotes, as is Material's ID.
         sb.append("groupID='").append(groupID).append('\'');
         sb.append(", groupName='").append(groupName).append('\'');
         sb.append(", id='").append(id).append('\'');
         sb.append(", name='").append(name).append('\'');
         sb.append(", material=").append(material);
         sb.append(", time='").append(time).append('\'');
         sb.append('}');
         return sb.toString();
      }

      public static class Material implements Serializable {
         public int type;
         public int ID;
         public String name;
         public int picModule;
         public String picURL;

         @Override
         public String toString() {
            final StringBuilder sb = new StringBuilder("Material{");
            sb.append("type=").append(type);
            sb.append(", ID='").append(ID).append('\'');
            sb.append(", name='").append(name).append('\'');
            sb.append(", picModule=").append(picModule);
            sb.append(", picURL='").append(picURL).append('\'');
            sb.append('}');
            return sb.toString();
         }
      }
   }
}
