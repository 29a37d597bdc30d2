package cip.midp.lcdui;

import cip.app.Feature;
import cip.comp.ItemDrawFactoryIF;
import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.GraphicWidget;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Point;
import cip.g3.r2d.R2d;
import cip.g3.r2d.Rect;
import cip.g3.r2d.ResourceBundle;
import cip.g3.r2d.Skin;
import cip.g3.r2d.TextWidget;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;

/**
 * An ImageItemDisplay is the hw specific portion of the ImageItemFeature.
 * 
 */
public class ImageItemDisplay extends FormItemDisplay
{
   /**
    * Both link icons are read once, when the class loads. The icon space reserved in onLayoutItem
    * and the icon rect in onSizeChanged are sized from IMAGE_LINK_FOCUS.
    */
   private final static BackgroundIF IMAGE_LINK_FOCUS   = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle())
                                                                .res_MIDP_IMAGE_LINK_FOCUS;

   private final static BackgroundIF IMAGE_LINK_NO_FOCUS = ((ResourceBundle.ModeBundle) DrawInfo.drawInfo.getModeBundle())
                                                                .res_MIDP_IMAGE_LINK_NOFOCUS;

   private TextWidget                  itemLabel         = null;

   private TextWidget                  itemAltText       = null;

   private GraphicWidget               itemImage         = null;

   private GraphicWidget               itemIcon          = null;

   /**
    * Constructor
    */
   public ImageItemDisplay(String name, ItemDrawFactoryIF itemDrawFactory, Feature feature)
   {
      super(name, itemDrawFactory, feature);

      fullDisplay = ((ResourceBundle.ModeBundle) resourceBundle).display;
      
      // The item starts with the selected bubble. onItemDraw picks the bubble again on every draw
      // in appearance mode 2.
      bubble = selectedBubble;
   }

   /**
    * Create the widgets associated with a FormItem. These widgets are owned by
    * the ImageItemDisplay. The highest level sublassed formItems are responsible
    * for completely initializing these widget's themes and properties, and then
    * returning the appropriate set to the FormFullDisplay.
    * 
    * @return Widget[]
    */
   protected Widget[] formItemInitialize()
   {
      // The widgets start with NILL_RECT. Their real rects come from onLayoutItem, getActualHeight
      // and onSizeChanged. The ellipsis flag shortens a label that is wider than its rect.
      itemLabel = new TextWidget(this, null, NILL_RECT, "", 1, 0, PaletteEntry.BLACK, labelFont);
      itemLabel.setTextFlags(R2d.getDefaultEllipsis());
      
      itemAltText = new TextWidget(this, null, NILL_RECT, "", 1, 2, PaletteEntry.BLACK, Skin.FONT_MENUITEM);
      
      itemImage = new GraphicWidget(this, null, NILL_RECT, null, null, Point.ORIGIN);
      
      // getActualHeight measures the icon with itemIcon.getSize(), but onLayoutItem uses
      // IMAGE_LINK_FOCUS directly. The two agree only while both link graphics share one size.
      itemIcon = new GraphicWidget(this, null, NILL_RECT, null, IMAGE_LINK_FOCUS, Point.ORIGIN);

      return new Widget[] {itemLabel, itemAltText, itemImage, itemIcon };
   }

   /**
    * Determine the min and preferred width and height of this item's contents.
    * 
    * @param prefWidth -
    *           the preferred (maximum) width that this ItemDisplay should
    *           allocate. This may be the full screen width or some other width
    *           taking into account the margins.
    * @param prefHeight -
    *           the preferred (maximum) height that this ItemDisplay should
    *           allocate. This may be the full screen height or some other height
    *           taking into account the margins.
    */
   protected void onLayoutItem(int prefWidth, int prefHeight)
   {
      // One third of the offered width sets the lowest minWidth. For example, prefWidth 240 gives
      // at least 80.
      int imageWidth = prefWidth / 3;
      int imageHeight = 0;
      
      int altWidth = 0;
      int altHeight = 0;
      
      int iconWidth = 0;
      int iconHeight = 0;

      int width = 0;
      int height = 0;

      // Despite its name, this is the upper cap on width, equal to prefWidth.
      int minWidth = prefWidth - 0;

      ImageItemData data = (ImageItemData) feature.getData();

      // The texts and the graphic are set before any extent is read below.
      itemAltText.setText(data.altText == null ? "" : data.altText);
      // A null label becomes "", which onSizeChanged and onItemDraw treat as no label line. A
      // non-null label gets ":" appended.
      itemLabel.setText(data.label == null ? "" : data.label + ":"); //$NON-NLS-1$ //$NON-NLS-2$
      itemImage.setGraphic(data.imageResource);
      // With neither an image resource nor a label, the item lays out as 0x0. getActualHeight and
      // onItemDraw test the same condition.
      if ((data.imageResource == null)
            && (data.label == null)) // must have some label to display
      {
         data.minHeight = 0;
         data.minWidth = 0;
         return;
      }

      // There must be room to highlight the item
      iconWidth = (data.appearanceMode == 1) ? (IMAGE_LINK_FOCUS.getWidth() + 1) : 0;
      iconHeight = (data.appearanceMode == 1) ? (IMAGE_LINK_FOCUS.getHeight() + 1) : 0;
      
      //Get the width of the label.
      int labelWidth = itemLabel.getUnboundedExtentWidth();
      // The label width is capped at the available width, and the ellipsis covers the rest.
      if (labelWidth > minWidth)
      {
         labelWidth = minWidth;
      }
      width = labelWidth;
      
      //Determine whether the snapshot image or the alt text is rendered.
      if (data.snapshotImage != null)
      {
         //Will the image + icon fit on screen within the spacing
         if( (data.snapshotImage.getWidth() + iconWidth + 0 <= prefWidth) &&
               (data.snapshotImage.getHeight() + itemLabel.getExtent().getY() + 0 <= prefHeight) )
         {
            // The image is used only if it fits beside the icon and below the label line. With no
            // snapshot image, width comes from the label alone and height stays 0.
            data.usingAltText = false;
            
            width = data.snapshotImage.getWidth() + iconWidth;
            // The row is as tall as the taller of image and icon, plus 1. An image of 40 with an
            // icon of 17 gives 41.
            height = (data.snapshotImage.getHeight() > iconHeight) ? 
                  (data.snapshotImage.getHeight() + 1) : 
                     (iconHeight + 1);
         }
         //Not enough room, use the alt text.
         else
         {
            // The alt text replaces the image when image plus icon is too wide, or image plus
            // label is too tall.
            data.usingAltText = true;
            
            //get alt text boundaries.
            altWidth = itemAltText.getUnboundedExtentWidth();
            // The alt text width is unbounded here. It is capped at minWidth just below.
            altHeight = itemAltText.getExtent().getY();
            
            width = altWidth + iconWidth;
            height = (altHeight > iconHeight) ? 
                  (altHeight + 1) : 
                     (iconHeight + 1);
         }
      }
      
      // The cap is applied first, then the floors. Both floors are at most prefWidth, so the
      // result stays within it.
      if (width > minWidth)
      {
         width = minWidth;
      }
      if (width < imageWidth)
      {
         width = imageWidth;
      }
      
      if (width < labelWidth)
      {
         width = labelWidth;
      }
      
      data.minWidth = width + 0;

      // The image rect is narrowed by the icon width, so image and icon share one row.
      itemImage.setRect(new Rect(0, 0, minWidth - iconWidth, 0));
      itemLabel.setRect(new Rect(0, 0, minWidth, 0));

      // With no snapshot image, height is 0 and the icon alone sets the row height.
      imageHeight = (iconHeight > height) ? iconHeight : height;
      
      // minHeight is the label line height plus the image row height.
      data.minHeight = itemLabel.getExtent().getY() + imageHeight
            + 0;

      // preferred size is clamped to [min, offered]. If min exceeds the offered size, the offered
      // size wins.
      if (data.prefWidth < data.minWidth)
      {
         data.prefWidth = data.minWidth;
      }

      if (data.prefWidth > prefWidth)
      {
         data.prefWidth = prefWidth;
      }

      if (data.prefHeight < data.minHeight)
      {
         data.prefHeight = data.minHeight;
      }

      if (data.prefHeight > prefHeight)
      {
         data.prefHeight = prefHeight;
      }

      // Unless a dimension is locked, its preferred size falls back to the minimum. The clamping
      // above therefore only matters for locked dimensions.
      data.prefWidth = data.widthLocked ? data.prefWidth : data.minWidth;
      data.prefHeight = data.heightLocked ? data.prefHeight : data.minHeight;
   }

   /**
    * This method determines how much actual space this item will take up on the
    * screen. It is the sum of the padding and the minimum cell height after
    * layout.
    * 
    * @param width
    *           the actual width available for this item.
    */
   protected int getActualHeight(int width)
   {
      // This reads data.usingAltText as set by the last onLayoutItem, so it must run after layout.
      ImageItemData data = (ImageItemData) feature.getData();

      if ((data.imageResource == null)
            && (data.label == null)) // must have some label to display
      {
         return 0;
      }
      
      int height = 0;
      int iconHeight = 0;
      int iconWidth = 0;
      
      // There must be room to highlight the item
      iconWidth = (data.appearanceMode == 1) ? (itemIcon.getSize().getX() + 1)
            : 0;
      iconHeight = (data.appearanceMode == 1) ? (itemIcon.getSize().getY() + 1)
            : 0;

      // The rects are sized to the given width before any extents are read below.
      itemImage.setRect(new Rect(0, 0, width
            - iconWidth
            - 0, 0));

      itemLabel.setRect(new Rect(0, 0, width
            - 0, 0));
      
      if(data.snapshotImage != null)
      {
         if(data.usingAltText)
         {
            height = itemAltText.getExtent().getY();
         }
         else
         {
            height = data.snapshotImage.getHeight();
         }
      }
      
      return itemLabel.getExtent().getY()
            + (height > iconHeight  ? height : iconHeight)
            + 0;
   }

   /**
    * onSizeChanged is a method called by FormItem when its size has changed.
    * This gives the FormItemDisplay an opportunity to re-adjust any of its
    * widgets as appropriate to the new size. It sets the rects of the image and
    * text labels.
    * 
    * @param rect
    *           the location and size of the display area for this item
    */
   public final void onSizeChanged(Rect rect)
   {
      Rect imageRect = null;
      Rect labelRect = null;
      Rect iconRect = null;

      
      rect.deflate(0);
      labelRect = new Rect(rect);
      imageRect = new Rect(rect);
      iconRect = new Rect(rect);
      
      iconRect.setWidth(IMAGE_LINK_FOCUS.getWidth());
      iconRect.setHeight(IMAGE_LINK_FOCUS.getHeight());

      // With an empty label there is no label line, so the image and icon start at the top of the
      // item.
      if (!itemLabel.getText().equals("")) // $NON-NLS-1$
      {
         imageRect.moveY(itemLabel.getExtent().getY());
         iconRect.moveY(itemLabel.getExtent().getY());
      }

      itemLabel.setRect(labelRect);
      itemImage.setRect(imageRect, false);
      // The alt text shares the image rect. Only one of the two is rendered, chosen by
      // usingAltText.
      itemAltText.setRect(imageRect);

      ImageItemData data = (ImageItemData) getFeature().getData();

      // The icon is centred vertically against a taller image or alt text. An image of 40 with an
      // icon of 16 moves the icon down by 12.
      if (data.appearanceMode == 1)
      {
         if(data.snapshotImage != null)
         {
            if(data.usingAltText)
            {
               int altHeight = itemAltText.getExtent().getY();
               if(altHeight > IMAGE_LINK_FOCUS.getHeight())
               {
                  iconRect.moveY((altHeight - IMAGE_LINK_FOCUS.getHeight()) / 2);
               }
            }
            else if(data.snapshotImage.getHeight() > IMAGE_LINK_FOCUS.getHeight())
            {
               iconRect.moveY((data.snapshotImage.getHeight() - IMAGE_LINK_FOCUS.getHeight()) / 2);
            }
         }
         
         imageRect.moveX((data.appearanceMode == 1) ? (itemIcon
               .getSize().getX() + 1)
               : 0);

         itemIcon.setRect(iconRect);
      }
   }

   /**
    * calling onItemDraw causes this ItemDisplay to draw itself directly to the
    * offscreen graphics. This is called by the Form's OnDraw method when an
    * offscreen update is needed, i.e., when a dirty item is not being edited.
    * 
    * @param window
    *           the window whose surface we are offscreen painting on to
    * @param itemRect
    *           the location and size of the display area for this item
    *           (including margins, etc.)
    * @param clipRect
    *           the size of the active drawing area on the screen
    */
   public final void onItemDraw(WidgetWindow window, Rect itemRect, Rect clipRect)
   {
      // The background is drawn before the early return, so even an empty item is painted.
      // Highlight and content then draw over it.
      fullDisplay.render(itemRect, window.getSurface(), itemRect
            .getPosition(), Point.ORIGIN, clipRect, 0);

      ImageItemData data = (ImageItemData) getFeature().getData();

      if ((data.imageResource == null)
            && (data.label == null)) // must have some label to display
      {
         return;
      }
      
      // Modes 0 and 1 fill the highlight colour, mode 2 draws a focus-dependent bubble, and any
      // other mode adds neither.
      switch(data.appearanceMode)
      {
         case 0:
         case 1:
         {
            if(isHighlited())
               window.getSurface().fill(Skin.COLOR_TEXT_HIGHLIGHT, itemRect, 0);
         }
         break;
         case 2:
         {
            if(haveFocus())
            {
               bubble = selectedBubble;
            }
            else
            {
               bubble = itemBubble;
            }
               
            drawGraphic(itemRect, bubble, window);
         }
         break;
      }

      if (!itemLabel.getText().equals("")) // $NON-NLS-1$
      {
         itemLabel.render(false);
      }
      
      if(data.snapshotImage != null)
      { 
         if(data.usingAltText)
         {
            itemAltText.render(false);
         }
         else
         {
            itemImage.render(false);
         }
      }
      
      if (data.appearanceMode == 1)
      {
         // The icon graphic is chosen again on every draw, from the current highlight.
         itemIcon.setGraphic(isHighlited() ? IMAGE_LINK_FOCUS : IMAGE_LINK_NO_FOCUS);
         itemIcon.render(false);
      }
   }
}
