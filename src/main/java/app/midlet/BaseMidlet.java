package app.midlet;

import app.display.DisplayHolder;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Base MIDlet that keeps the current screen across pause and resume
 */
public abstract class BaseMidlet extends MIDlet
{
   private static BaseMidlet instance = null;

   private Display display = null;
   private Displayable pending = null;

   public BaseMidlet()
   {
      instance = this;
      display = Display.getDisplay( this );
      DisplayHolder.setDisplay( display );
   }

   /**
    * On first start the first screen is shown, else the screen
    * stored on pause is shown again
    */
   public void startApp()
   {
      if( pending == null )
      {
         showFirstScreen();
      }
      else
      {
         display.setCurrent( pending );
         pending = null;
      }
   }

   protected abstract void showFirstScreen();

   /**
    * on pause, store the current screen being displayed and regain
    * controll, so upon start we do not reset the screen being displayed
    */
   public void pauseApp()
   {
      pending = display.getCurrent();
   }

   /**
    * nothing happens
    *
    * @param unconditional
    */
   public void destroyApp( boolean unconditional )
   {
   }

   public final void quit()
   {
      destroyApp( true );
      notifyDestroyed();
   }

   public static BaseMidlet getInstance()
   {
      return instance;
   }
}
