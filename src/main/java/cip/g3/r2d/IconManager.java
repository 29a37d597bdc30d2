/*
 * Maps state IDs to icon objects and disposes them when they are removed or when the manager is
 * disposed. Icons are stored in a Hashtable keyed by the boxed state ID. Only icons whose exact
 * class is Resource or AnimatedGraphic are disposed; other objects are just dropped.
 */
package cip.g3.r2d;

import cip.app.State;
import cip.comp.IconManagerIF;

import java.util.Enumeration;
import java.util.Hashtable;

//---------------------------------------------------------------------------

/**
 * A default icon manager
 */
public final class IconManager implements IconManagerIF
	{
	/**
	 * Hashtable rejects null, so adding a null icon throws NullPointerException.
	 */
	final Hashtable icons = new Hashtable();


	public void initialize()
		{
		}


	public void dispose()
		{
		// Disposes every stored icon before the table is emptied.
		for( Enumeration e = icons.elements(); e.hasMoreElements(); )
			{
			disposeIcon( e.nextElement() );
			}

		icons.clear();
		}


	public void addIcon( cip.app.State state, Object icon )
		{
		addIcon( state.getId(), icon );
		}


	private void addIcon( int stateId, Object icon )
		{
		// put replaces an earlier icon for the same state without disposing it.
		icons.put( new Integer( stateId ), icon );
		}


	public void removeIcon( cip.app.State state )
		{
		// The one-argument form always disposes the removed icon.
		removeIcon( state.getId(), true );
		}


	public void removeIcon( cip.app.State state, boolean dispose )
		{
		removeIcon( state.getId(), dispose );
		}


	private void removeIcon( int stateId, boolean dispose )
		{
		Integer by = new Integer( stateId );

		if( icons.containsKey( by ) )
			{
			Object icoptr = icons.get( by );

			if( dispose )
				{
				disposeIcon( icoptr );
				}

			icons.remove( by );
			}
		}


	public void disposeIcon( Object iconObject )
		{
		// Compares exact classes, so subclasses are not disposed, and a null icon throws on
		// getClass. The Class objects are looked up once and cached in the static fields.
		if( iconObject.getClass() == (resourceClass != null ? resourceClass : (resourceClass = classForName( "cip.g3.r2d.Resource" ))) )
			{
			((Resource)iconObject).dispose();
			}
		else if( iconObject.getClass() == (animatedGraphicClass != null ? animatedGraphicClass : (animatedGraphicClass = classForName( "cip.g3.r2d.AnimatedGraphic" ))) )
			{
			((AnimatedGraphic)iconObject).dispose();
			}
		}


	public Object getIcon( cip.app.State state )
		{
		return( getIcon( state.getId() ) );
		}


	public Object getIcon( int id )
		{
		return( icons.get( new Integer( id ) ) );
		}


	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError and keeps the cause.
	 */
	static Class classForName( String name )
		{
		try
			{
			return( Class.forName( name ) );
			}
		catch( java.lang.ClassNotFoundException classnotfoundexception )
			{
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause( classnotfoundexception );
			}
		}


	/**
	 * Start null and are filled on first use by disposeIcon.
	 */
	static Class resourceClass;
	static Class animatedGraphicClass;

	}  // IconManager
