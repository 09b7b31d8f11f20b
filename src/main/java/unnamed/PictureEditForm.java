package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * A Form for editing and saving a Picture.
 */
public final class PictureEditForm implements CommandListener {

    /**
     * The currently edited picture
     */
    public Picture picture;

    /**
     * The listener for commands generated in this form
     */
    public WindowControl listener;

    /**
     * The currently active form
     */
    public Form form;

    /**
     * The title entering field
     */
    public TextField titleField;

    /** The description entering field */
    public TextField descriptionField;

    /**
     * The 'save' and 'back' commands
     */
    public Command saveCommand, backCommand;

    /**
     * The return code to be returned on a Save event
     */
    public int returnCode;

    /**
     * The return data to be returned on a Save event
     */
    public EventParams resultData;

    /**
     * The return code to be returned on a Cancel event
     */
    public int cancelCode;

    /**
     * The return data to be returned on a Cancel event
     */
    public EventParams cancelData;

    /**
     * If set, the current edits are saved to the appmodel on back.
     */
    public boolean saveOnBack = false;

    /**
     * Creates a new PictureEditForm.
     */
    public PictureEditForm(WindowControl listener, boolean saveOnBack, int returnCode, EventParams resultData, int cancelCode, EventParams cancelData) {
        this.listener = listener;
        this.saveOnBack = saveOnBack;
        this.returnCode = returnCode;
        this.resultData = resultData;
        this.cancelCode = cancelCode;
        this.cancelData = cancelData;

        // Titles are limited to 100 chars and descriptions to 512.
        titleField = new TextField(I18n.getString("l.title"), null, 100, TextField.ANY);
        descriptionField = new TextField(I18n.getString("l.description"), null, 512, TextField.ANY);

        saveCommand = new Command(I18n.getString("a.save"), Command.SCREEN, 0);
        backCommand = new Command(I18n.getString("a.back"), Command.BACK, 0);

        form = new Form(I18n.getString("t.picture"));

        form.append(titleField);
        form.append(descriptionField);

        form.addCommand(saveCommand);
    form.addCommand(backCommand);
    
    form.setCommandListener(this);
  }

  /**
   * Updates the form's contents with data from the specified picture.
   */
  public void setPicture(Picture picture) {

    // setPicture must be called before any command fires, since both commands dereference picture.
    form.setTitle(picture.dateText);
    
    this.picture = picture;

    titleField.setString(picture.title == null ? "" : picture.title);
    descriptionField.setString(picture.description == null ? "" : picture.description);
  }

  /**
   * Called when a user command has been activated.
   */
  public void commandAction(Command c, Displayable d) {

    if (c == backCommand) {
      Log.log("PictureEdit.commandAction: Back Command was pressed");
      
      // With saveOnBack the field contents are copied into the picture before it is saved.
      if (saveOnBack) {
          picture.title = titleField.getString();
          picture.description = descriptionField.getString();
    	  // cancelData is created once and reused for later Back presses.
    	  if (cancelData != null)
    		  cancelData.putValue("Picture", picture);
    	  else
    		  cancelData = new EventParams("Picture", picture);
          
          listener.appModel.save(picture);             
      }
      
      listener.onMenuEvent(cancelCode, cancelData);
    }

    if (c == saveCommand) {
        Log.log("PictureEdit.commandAction: Save Command was pressed");
        
    	// Field contents are copied into the picture before saving, so the saved picture matches
    	// the form.
    	picture.title = titleField.getString();
        picture.description = descriptionField.getString();
        
        if (resultData != null)
            resultData.putValue("Picture", picture);
        	else	
                resultData = new EventParams("Picture", picture);
     
        // The picture is saved before the listener is notified of returnCode.
        listener.appModel.save(picture);
    	listener.onMenuEvent(returnCode, resultData);
    }
  }
}
