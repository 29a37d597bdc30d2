/*
 * Provides a list widget whose display moves the selection a whole row of numberColumns items at a
 * time, and scrolls by recomputing firstDisplayed, the index of the first drawn item. Each move
 * updates the inherited selectedEntry, firstDisplayed and lastDisplayed. It measures items from a
 * copy of startingLocation to test whether they fit, then redraws through showElements. The
 * widget's own next, previous and scrollTo forward to the superclass's nextOne, previousOne and
 * scrollTo.
 */
package cip.callui.market;

import cip.callui.TraceDefaults;
import cip.comp.DrawInformation;
import cip.comp.List2DisplayIF;
import cip.comp.ListWidget;
import cip.debug.utility.WiDebug;
import cip.logger.Level;

/**
 * A ListWidget whose list display overrides 'next()', 'previous()' and
 * 'scrollTo()' to move through the list a row of columns at a time.
 */
public class MyListWidget6962 extends ListWidget
{
  /**
   * Constructs a ListWidget.
   *
   * @param   ldif  the List2DisplayIF responsible for handing us the sizes
   *                we can use.
   */
  public MyListWidget6962(List2DisplayIF ldif)
  {
    super (ldif);
        // Replaces the display built by the superclass constructor, so it has to follow super.
        theListDisplay = new myListDisplay();
  }

  public void next(){
  super.nextOne();
  }

  public void previous(){
  super.previousOne();
  }

  public void scrollTo(int itemNumber){
  super.scrollTo(itemNumber);
  }

/*---------------------------------------------------------------------------*
 * myListDisplay inner class
 *---------------------------------------------------------------------------*/
/**
 * A Widget with ability to display a list of items
 */
    public class myListDisplay extends ListDisplay
    {
        /**
         * Highlights the next item in the list
         */
        public void next()
        {
			
			// Moves only if a full row below exists: selectedEntry + numberColumns <
			// listItems.length, so with 3 columns, entry 7 and 10 items nothing happens.
			if( (selectedEntry + (numberColumns -1)) + 1 < listItems.length)
			{
			    final int oldValue = selectedEntry;
				// Same column, one row down: with 3 columns, entry 4 becomes 7.
				selectedEntry = (selectedEntry + (numberColumns -1)) + 1;
			
				selectedName = getListItem(selectedEntry).getName();

				WiDebug.log_brian("list", this,
					"# oldValue= "+oldValue+", selectedEntry= "+selectedEntry);
				WiDebug.log_brian("list", this,
					"firstDisplayed= "+firstDisplayed+", lastDisplayed= "+lastDisplayed);
				
			    // lose focus
                if (oldValue != selectedEntry)
                    getListItem(oldValue).processLoseFocus();

                // && binds tighter than ||, so the off-screen test applies only when the new entry
                // is in the last drawn row; an entry below lastDisplayed always scrolls.
                if (	(selectedEntry <= lastDisplayed)&&(selectedEntry >= lastDisplayed-(numberColumns -1))&&
						theDisplay.isOffScreen(lastDrawComplete[0]) ||
						(selectedEntry > lastDisplayed) )
			{
				// Hides whole rows from the top until firstDisplayed reaches the selection; with 2
				// columns, firstDisplayed 0 and new entry 6, items 0 to 5 are hidden and
				// firstDisplayed ends at 6.
				while (firstDisplayed < selectedEntry)
				{
					for (int i=firstDisplayed; i < (firstDisplayed+numberColumns) ; i++)
					{
						getListItem(i).hide();
					}
					
					firstDisplayed = firstDisplayed + (numberColumns -1) + 1;
					
					WiDebug.log_brian("list", this,
						"set firstDisplayed= " + firstDisplayed);
				}

				// test to make sure the selected item fits on the screen
				
				WiDebug.log_brian("list", this, "selectedEntry= "+selectedEntry);


				// initialize to pageLastDisplayed
				int pageLastDisplayed = (selectedEntry+1 < listItems.length -1) ?
										(selectedEntry+1) : (listItems.length -1);
				
				WiDebug.log_brian("list", this, "firstDisplayed= "+firstDisplayed+", pageLastDisplayed= "+pageLastDisplayed);
	

				// Trial layout: each pass starts from a fresh clone of startingLocation and
				// measures one item per row from firstDisplayed to pageLastDisplayed. If the end
				// position is still off screen, one more row is dropped from the top and the
				// layout is tried again.
				while (firstDisplayed < pageLastDisplayed)
				{	
					
					DrawInformation loc = null;
					
					try {
						loc = (DrawInformation) startingLocation.clone();
					}
					catch (CloneNotSupportedException c) {
					    if (TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error (getClass().getName(),
															"?",
															"Clone Error: " + c.toString());
					}
					
						
					WiDebug.log_brian("list", this, "loc "+loc.toString());

					for (int i=firstDisplayed; i <= pageLastDisplayed; i+=numberColumns)
					{
						loc = getListItem(i).getDrawCompleteInformation(loc);

						WiDebug.log_brian("list", this, "loc ["+i+"] "+loc.toString());
					}

					 
					if (theDisplay.isOffScreen(loc) == false)
					{
						WiDebug.log_brian("list", this,"OK, we can fit everything"+" firstDisplayed= "+firstDisplayed);
						break;

					}

					// this one is too big, try one more
					firstDisplayed = firstDisplayed + (numberColumns - 1) + 1; 						

					WiDebug.log_brian("list", this,
					"Oops, selected item is still partly off-screen."+" firstDisplayed= "+ firstDisplayed);
					
				}

				// draw the list
                showElements(startingLocation, firstDisplayed, list_flag);
            }
			else
			{
						// Selection stayed inside the drawn area: a two-row list is redrawn from
						// firstDisplayed, any other list only gives the new entry focus.
						if((list_flag & LIST_WITH_TWO_ROW) != 0){
							showElements(startingLocation, firstDisplayed, list_flag );
						}
						else
							getListItem(selectedEntry).processGainFocus();
						theDisplay.listDrawScrollBar();
			}

		}

	}  // end next()




		/**
		 * Implementation of scrollTo
		 */
        public void scrollTo(final int itemNumber)
		{

			WiDebug.log_brian("list", this, "### itemNumber= "+itemNumber);

			WiDebug.log_brian("list", this,
							  "firstDisplayed= "+firstDisplayed+
							  ", lastDisplayed= "+lastDisplayed+
							  ", numberColumns= "+numberColumns+
							  ", theDisplay.isOffScreen(lastDrawComplete[0])= "+theDisplay.isOffScreen(lastDrawComplete[0]));

            DrawInformation loc = null;

            // Indices past the end are ignored without redrawing.
            if (itemNumber >= listItems.length)
                return;
			
            // First case: the item is drawn and is either above the last row, or in the last row
            // while that row's end position is on screen. The current selectedEntry just gets
            // focus and firstDisplayed stays.
            if ((itemNumber >= firstDisplayed && itemNumber < lastDisplayed-(numberColumns -1)) ||
				( itemNumber >= firstDisplayed && itemNumber <= lastDisplayed &&
				  ( itemNumber >= lastDisplayed-(numberColumns -1) && theDisplay.isOffScreen(lastDrawComplete[0]) == false)))
			{

				// The item is within the currently drawn portion of the
                // list - simply draw it
                getListItem(selectedEntry).processGainFocus();
			}

            else if ((itemNumber <= lastDisplayed ) &&
					itemNumber >= lastDisplayed-(numberColumns -1) && theDisplay.isScreenAtCapacity(lastDrawComplete[0]))
			{
				/*
				  If the item we are going to is displayed partially at the bottom of the
				  list then we need to scroll down such that
				  all the pixels are on the screen
				*/


		        if (firstDisplayed == lastDisplayed)
                    return;

				// Second case: the item is in the last row of a full screen. A single drawn item
				// returns untouched; otherwise the list is hidden before the start moves.
				hide();				

				int i = firstDisplayed;
				boolean done=false;
						
				// Runs while the recorded end position is off screen and the start has not passed
				// itemNumber; done, tested after the clone, stops it once a pass went past
				// itemNumber or filled the screen.
				while( theDisplay.isOffScreen(lastDrawComplete[0]) && (i <= itemNumber) )
				{

					WiDebug.log_brian("list", this, "i= "+i);
					try {
						loc = (DrawInformation) startingLocation.clone();
					}
					catch (CloneNotSupportedException c) {
					    if (TraceDefaults.checkLevel(Level.ERROR))
						TraceDefaults.traceInterface.error (getClass().getName(),
															"?",
															"Clone Error: " + c.toString());
					}
					

					if(done)
						break;

					// Without flags the start becomes lastDisplayed - 1; otherwise it advances
					// numberColumns + 2, e.g. from 2 to 7 with 3 columns.
					if (list_flag == LIST_NO_FLAG)
						firstDisplayed = lastDisplayed - 1;

					else
						firstDisplayed = firstDisplayed + (numberColumns -1) + 2 + 1;


					i = firstDisplayed;
					
					// Each measured row stores its end position in lastDrawComplete[0], which the
					// while test reads.
					for (; i <= listItems.length; i=i+(numberColumns -1) + 1) 
					{
						loc = getListItem(i).getDrawCompleteInformation(loc);
						lastDrawComplete[0] = loc;
						
						if(i>itemNumber)
						{
							done=true;
							break;
						}

						if (theDisplay.isScreenAtCapacity(loc)) 
						{
							done=true;
							break;
						}
					}

					WiDebug.log_brian("list", this,
									  "0. set firstDisplayed= "+firstDisplayed);

				}
				
				WiDebug.log_brian("list", this,
								  "1. set firstDisplayed= "+firstDisplayed);

                showElements(startingLocation, firstDisplayed,list_flag);



			}
            else
			{

                // Third case: the list is hidden and firstDisplayed recomputed. An item between
                // firstDisplayed and lastDisplayed matches neither branch below and is simply
                // redrawn from the same start.
                hide();

				if (itemNumber > lastDisplayed ) // going down
				{

					// A non-zero displayMode puts the item as low as possible, measuring rows
					// upward from itemNumber until one no longer fits.
					if(displayMode != 0)
					{
						
						// start from bottom
						try {
							loc = (DrawInformation) startingLocation.clone();
						}
						catch (CloneNotSupportedException c) {
							if (TraceDefaults.checkLevel(Level.ERROR))
								TraceDefaults.traceInterface.error (getClass().getName(),
																	"?",
																	"Clone Error: " + c.toString());
						}
					
						firstDisplayed = itemNumber;
						while ( firstDisplayed >= 0)
						{
							loc = getListItem(firstDisplayed).getDrawCompleteInformation(loc);

							if(theDisplay.isOffScreen(loc)==true)
							{
								// Drops the row that overflowed: the start moves down one row, or
								// to itemNumber if that is closer, then rounds down to a multiple
								// of numberColumns; with 2 columns, item 9 and overflow at 3, this
								// gives 5, then 4.
								firstDisplayed = ( (itemNumber - firstDisplayed) >= numberColumns)?
									(firstDisplayed + numberColumns) : itemNumber;
								
								// set firstDisplayed to an integer multiple of numberColumns
								if (numberColumns > 1)
									firstDisplayed -= firstDisplayed % numberColumns;
								
								break;

							}
							else if (theDisplay.isScreenAtCapacity(loc))
							{
								// we are exactly at top
								break;
							}

							firstDisplayed -= numberColumns;
						}


					}

                    else if (( (itemNumber + 1) % numberColumns)  == 0)
					{

						// Item ends a row: with flags the start is that row's first index, without
						// flags it is rounded down to a multiple of three; with one column, item 7
						// starts at 7 or 6.
						if( (list_flag) != LIST_NO_FLAG){
							firstDisplayed = itemNumber - (numberColumns -1);
						}
						else{
							firstDisplayed = (itemNumber - (numberColumns -1)) / 3 * 3;
						}
					}
					else
					{
						// Item not at a row end: with flags it becomes the first drawn item,
						// without flags it is rounded down to a multiple of three.
						if( (list_flag) != LIST_NO_FLAG){
							firstDisplayed = itemNumber;
						}
						else{
						firstDisplayed = itemNumber / 3 * 3;}
				    }
				}   
                else if (itemNumber < firstDisplayed )
				{
                    // Going up uses the same start rules as the branches above.
                    if (( (itemNumber + 1) % numberColumns)  == 0)
					{

					 	if((list_flag) != LIST_NO_FLAG){
							firstDisplayed = itemNumber - (numberColumns -1);
						}
						else{
							firstDisplayed = (itemNumber - (numberColumns -1)) / 3 * 3;
						}
					}
					else
					{

						if((list_flag) != LIST_NO_FLAG){
							firstDisplayed = itemNumber;
						}
						else{
							firstDisplayed = itemNumber / 3 * 3;
						}
				    }
				}

	 		WiDebug.log_brian("list", this,
					"3. set firstDisplayed= "+firstDisplayed);

				
			    showElements(startingLocation, firstDisplayed, list_flag);

            }
            theDisplay.listDrawScrollBar();
        }
		




		/**
		 * Highlights the previous item in the list
		 */
        public void previous()
        {

			WiDebug.log_brian("list", this,"");
			
			
			// Selection is in the top drawn row but not in the list's first row, so moving up
			// needs a scroll. A selection in the first list row matches neither branch and nothing
			// changes.
			if (selectedEntry >= firstDisplayed &&
				selectedEntry < firstDisplayed + numberColumns && selectedEntry > numberColumns -1) 
			{

				// Hides one row span per step while lowering lastDisplayed by one, until it falls
				// below the selection.
				while (lastDisplayed >= selectedEntry) {
					int j = lastDisplayed - numberColumns +1;

					for (int i=j; i <= lastDisplayed; i++) {
						getListItem(i).hide();
					}
			
						lastDisplayed--;
				}

				final int oldValue = selectedEntry;
				selectedEntry = selectedEntry - (numberColumns - 1) - 1;
				selectedName = getListItem(selectedEntry).getName();

				WiDebug.log_brian("list", this,
					"oldValue= "+oldValue+", selectedEntry= "+selectedEntry);

				// Two-row lists step back by what dir_tel holds: numberColumns + 2 if the three
				// entries ending at the new selection are empty, numberColumns if the last two are
				// non-empty, and numberColumns + 1 otherwise. Other lists step back numberColumns
				// + 2.
				if((list_flag & LIST_WITH_TWO_ROW) != 0){

					// three empty entries up to the selection: move back three
					if(oldValue>=3 && dir_tel[selectedEntry].equals("") && dir_tel[selectedEntry-1].equals("") && 
							dir_tel[selectedEntry-2].equals("")){
					firstDisplayed = firstDisplayed - (numberColumns -1)- 3;

					}
					// both entries are non-empty: move back one
					else if(selectedEntry>=1 && !dir_tel[selectedEntry].equals("") && !dir_tel[selectedEntry-1].equals(""))
					{
						firstDisplayed = firstDisplayed - (numberColumns -1)- 1;
					}
					else
						firstDisplayed = firstDisplayed - (numberColumns -1)- 2;
				}
				else{
					firstDisplayed = firstDisplayed - (numberColumns -1)- 3;
				}
				// With one column, no flag and firstDisplayed 2, the start becomes -1 and is
				// clamped to 0.
				if (firstDisplayed < 0)
					firstDisplayed = 0;

				if (oldValue != selectedEntry)
					getListItem(oldValue).processLoseFocus();

				showElements(startingLocation, firstDisplayed, list_flag);
			}
			else if ( selectedEntry > numberColumns -1 )
			{

				// Selection is below the top drawn row, so only the selection moves;
				// changeChildSelection gets the index one row up.
				if((list_flag & LIST_WITH_TWO_ROW) != 0){
					
				if (selectedEntry == 1) 
				{
					getListItem(selectedEntry).processLoseFocus();
					selectedEntry = selectedEntry - (numberColumns -1) -1;
					showElements(startingLocation, firstDisplayed, list_flag);
				}
				else 
				{
				changeChildSelection(selectedEntry- (numberColumns - 1) - 1);
				}
				}
				else{
					changeChildSelection(selectedEntry- (numberColumns - 1) - 1);
				}

				theDisplay.listDrawScrollBar();
			}
				
		} // end previous()


    }// end myListDisplay class

}
