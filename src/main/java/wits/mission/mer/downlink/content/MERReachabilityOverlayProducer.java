package wits.mission.mer.downlink.content;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import wits.core.common.cache.FetchFailedException;
import wits.core.common.debug.Trace;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.FileloadOpCache;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.view.ReachabilityOverlayConsumer;
import wits.core.downlink.view.ReachabilityOverlayProducer;

public class MERReachabilityOverlayProducer implements ReachabilityOverlayProducer {
  private static final String cvsid = "$Id: MERReachabilityOverlayProducer.java,v 1.4 2003/11/13 14:57:52 devuser Exp $";
  private JImageContent jic;
  /**
   * Set only by makeReachabilityOverlayMenu; every toggle and shortcut dereferences it, so that
   * method must run first.
   */
  ReachabilityOverlayConsumer roc;
  private RenderedOp reachImage; // the image containing all instrument reachabilities

  public MERReachabilityOverlayProducer() {}

  public JMenu makeReachabilityOverlayMenu(JImageContent jic,
                                           final ReachabilityOverlayConsumer roc) {
    this.jic = jic;
    this.roc = roc;
    JMenu menu = new JMenu("Reachability"); // i18n:skip

    // Returns null when there is no overlay data, so callers must handle a missing menu. jic and
    // roc are assigned before this check either way.
    if(jic.getReachabilityOverlayCount() == 0 ||
       (JDBFile)jic.getReachabilityOverlay(0) == null) {
      // only put menu option in place if we have data
      return null;
    }
    addReachabilityActions(menu);
    return menu;
  }

  /** Method to put the reachability overlay menu in a pristine state. */
  public void resetReachabilityOverlayMenu() {
    // Each toggle is deselected between a disable and a re-enable, so it ends up enabled and
    // unselected.
    miOverlayAction.setEnabled(false);
    miOverlayAction.setSelected(false);
    miOverlayAction.setEnabled(true);

    mbOverlayAction.setEnabled(false);
    mbOverlayAction.setSelected(false);
    mbOverlayAction.setEnabled(true);

    apxsOverlayAction.setEnabled(false);
    apxsOverlayAction.setSelected(false);
    apxsOverlayAction.setEnabled(true);

    ratOverlayAction.setEnabled(false);
    ratOverlayAction.setSelected(false);
    ratOverlayAction.setEnabled(true);

    // The two shortcut actions are only re-enabled here; they are never deselected or disabled.
    allInstrumentsOverlayAction.setEnabled(true);
    everythingButRATOverlayAction.setEnabled(true);

  }

  /** Creates a new reachability overlay image for the instruments selected on the menu. */
  public RenderedOp createNewReachabilityOverlayImage() {

    // Sanity checks
    if(jic == null || jic.getReachabilityOverlay(0) == null) {
      // Precondition: makeReachabilityOverlayMenu has run with a JImageContent that has at least
      // one reachability overlay.
      throw new IllegalStateException("reachability overlay producer must be properly initialized prior to image generation.");
    }

    // get the reachability image
    JDBFile reachabilityOverlay = (JDBFile) jic.getReachabilityOverlay(0);
    reachabilityOverlay.setDisposition(1);

    // get external state
    boolean showMI   = miOverlayAction.isSelected();
    boolean showAPXS = apxsOverlayAction.isSelected();
    boolean showMB   = mbOverlayAction.isSelected();
    boolean showRAT  = ratOverlayAction.isSelected();

    String imageUri = reachabilityOverlay.getAbsoluteFile().getAbsolutePath();

    // the 16-band reachability image is loaded once and reused afterwards
    if(reachImage == null) {
      try {
        // The cache is static, so it is shared by every producer instance.
        reachImage = (RenderedOp) fileloadOpCache.get(imageUri, 0, 0);
      } catch(FetchFailedException e) {
        Trace.warning(e, "Failed to load reachability image.");
      }
    }
    // If the load failed, reachImage stays null and the next call tries again.
    if(reachImage == null) {
      return null;
    }

    // Band layout of the reachability image:
    // [0-3: MI, 4-7: RAT, 8-11: MB, 12-15: APXS]
    // The bands of each selected instrument are OR'ed together, and the
    // per-instrument results are then AND'ed.
    RenderedOp orImage = null;

    // The first selected instrument seeds orImage and each later one is AND'ed in. For example, MI
    // and MB selected gives (b0|b1|b2|b3) & (b8|b9|b10|b11). With nothing selected, orImage stays
    // null and null is returned.
    if(showMI) {
      orImage = createORImage(new int[]{0,1,2,3});
    }

    if(showRAT) {
      RenderedOp orRATImage = createORImage(new int[]{4,5,6,7});
      if(orImage != null) {
        ParameterBlock andPb = new ParameterBlock();
        andPb.addSource(orImage);
        andPb.addSource(orRATImage);
        orImage = JAI.create("and", andPb);
      } else {
        orImage = orRATImage;
      }
    }

    if(showMB) {
      RenderedOp orMBImage = createORImage(new int[]{8,9,10,11});
      if(orImage != null) {
        ParameterBlock andPb = new ParameterBlock();
        andPb.addSource(orImage);
        andPb.addSource(orMBImage);
        orImage = JAI.create("and", andPb);
      } else {
        orImage = orMBImage;
      }
    }

    if(showAPXS) {
      RenderedOp orAPXSImage = createORImage(new int[]{12,13,14,15});
      if(orImage != null) {
        ParameterBlock andPb = new ParameterBlock();
        andPb.addSource(orImage);
        andPb.addSource(orAPXSImage);
        orImage = JAI.create("and", andPb);
      } else {
        orImage = orAPXSImage;
      }
    }

    // Create a 3band image so it can be merged w/ base image
    if(orImage != null) {
      // make a 3 band version: [0, mask, 0]
      RenderedOp redConstantImage = ImageOp.constantByteImage(orImage.getWidth(), orImage.getHeight(), (byte) 0);
      ParameterBlock pb = new ParameterBlock();
      pb.addSource(redConstantImage);
      pb.addSource(orImage);
      pb.addSource(redConstantImage);
      orImage = JAI.create("bandmerge", pb);
    }

    return orImage;
  }

  /** Method to OR together a group of bands as specified by their indices */
  private RenderedOp createORImage(int[] bandIndices) {
    // bootstrap w/ 1st image
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(reachImage);
    pb.add(new int[]{bandIndices[0]});
    RenderedOp orImage = JAI.create("bandselect", pb);

    // iteratively OR in all others
    for(int i = 1; i < bandIndices.length; i++) {
      // select next band
      pb = new ParameterBlock();
      pb.addSource(reachImage);
      pb.add(new int[]{bandIndices[i]});
      RenderedOp nextBand = JAI.create("bandselect", pb);

      // OR w/ previous
      pb = new ParameterBlock();
      pb.addSource(orImage);
      pb.addSource(nextBand);
      orImage = JAI.create("or", pb);
    }
    return orImage;
  }

  private void addReachabilityActions(JMenu menu) {
    // Menu order is MI, APXS, MB, RAT, followed by the two shortcut items.
    menu.add(AbstractToggleAction.createCheckBoxMenuItem(miOverlayAction));
    menu.add(AbstractToggleAction.createCheckBoxMenuItem(apxsOverlayAction));
    menu.add(AbstractToggleAction.createCheckBoxMenuItem(mbOverlayAction));
    menu.add(AbstractToggleAction.createCheckBoxMenuItem(ratOverlayAction));

    menu.add(new JMenuItem(allInstrumentsOverlayAction));
    menu.add(new JMenuItem(everythingButRATOverlayAction));
  }

  // ****** fields ********

  protected static FileloadOpCache fileloadOpCache = new FileloadOpCache();

  // Action and configuration
  ToggleAction miOverlayAction = new AbstractToggleAction() {{
    WITSResourceBundle.configureAction(this, "merreachability.mioverlay", "MI", "MI", 0, null);
  }
  // Any change, whether select or deselect, rebuilds the whole overlay from the current state of
  // all four toggles. The consumer may receive null when nothing is selected or the image failed
  // to load.
  public void itemStateChanged(ItemEvent e) {
    // update content image
    RenderedOp newReachabilityImage = createNewReachabilityOverlayImage();
    roc.reachabilityOverlayImageChanged(newReachabilityImage);
  }
  };
  ToggleAction mbOverlayAction = new AbstractToggleAction() {{
    WITSResourceBundle.configureAction(this, "merreachability.mboverlay", "MB", "MB", 0, null);
  }
  public void itemStateChanged(ItemEvent e) {
    RenderedOp newReachabilityImage = createNewReachabilityOverlayImage();
    roc.reachabilityOverlayImageChanged(newReachabilityImage);
  }
  };
  ToggleAction apxsOverlayAction = new AbstractToggleAction() {{
    WITSResourceBundle.configureAction(this, "merreachability.apxsoverlay", "APXS", "APXS", 0, null);
  }
  public void itemStateChanged(ItemEvent e) {
    RenderedOp newReachabilityImage = createNewReachabilityOverlayImage();
    roc.reachabilityOverlayImageChanged(newReachabilityImage);
  }
  };
  ToggleAction ratOverlayAction = new AbstractToggleAction() {{
    WITSResourceBundle.configureAction(this, "merreachability.ratoverlay", "RAT", "RAT", 0, null);
  }
  public void itemStateChanged(ItemEvent e) {
    RenderedOp newReachabilityImage = createNewReachabilityOverlayImage();
    roc.reachabilityOverlayImageChanged(newReachabilityImage);
  }
  };


  private Action allInstrumentsOverlayAction = new WITSAbstractAction() {{
    WITSResourceBundle.configureAction(this, "merreachability.allinstruments", "All instruments", "All instruments", 0, null);
  }
  public void actionPerformed(ActionEvent e) {
    // Shortcut to guarantee that Everything is displayed

    // press all the buttons
    if(!miOverlayAction.isSelected()) {
      miOverlayAction.setSelected(true);
    }
    if(!apxsOverlayAction.isSelected()) {
      apxsOverlayAction.setSelected(true);
    }
    if(!mbOverlayAction.isSelected()) {
      mbOverlayAction.setSelected(true);
    }
    if(!ratOverlayAction.isSelected()) {
      ratOverlayAction.setSelected(true);
    }

    // stimulate images to show current state
    RenderedOp newReachabilityImage = createNewReachabilityOverlayImage();
    roc.reachabilityOverlayImageChanged(newReachabilityImage);
  }
  };

  // A shortcut that selects MI, APXS and MB.
  private Action everythingButRATOverlayAction = new WITSAbstractAction() {{
    WITSResourceBundle.configureAction(this, "merreachability.everythingButRAT", "MI, APXS & MB", "MI, APXS & MB", 0, null);
  }
  // RAT is deselected if it was selected, so it is not AND'ed into
  // the result.
  public void actionPerformed(ActionEvent e) {
    if(!miOverlayAction.isSelected()) {
      miOverlayAction.setSelected(true);
    }
    if(!apxsOverlayAction.isSelected()) {
      apxsOverlayAction.setSelected(true);
    }
    if(!mbOverlayAction.isSelected()) {
      mbOverlayAction.setSelected(true);
    }
    if(ratOverlayAction.isSelected()) {
      ratOverlayAction.setSelected(false);
    }

    // stimulate images to show current state
    RenderedOp newReachabilityImage = createNewReachabilityOverlayImage();
    roc.reachabilityOverlayImageChanged(newReachabilityImage);
  }
  };
}
