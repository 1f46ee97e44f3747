/*
 * Assembles one JPEG frame from the markers fed to putMarker in stream order. An SOF marker
 * records the frame header and copies its component specifications into componentSpecs. DHT and
 * DQT tables go to the frame-wide tables until the first SOS, and after that to the pending scan's
 * own tables. Each SOS completes the pending scan, appends it to scans and creates a new pending
 * scan.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Vector;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;

public class Frame {
  /**
   * ordered list of scans;
   */
  Vector scans = new Vector();
  /**
   * holder for components of Frame Header
   */
  ComponentSpecification[] componentSpecs = new ComponentSpecification[12];
  /**
   * Stays null until the first SOS and is never null again, which is what routes later tables to a
   * scan instead of the frame.
   */
  Scan currentScan;
  Tables tables = new Tables();
  SOFMarker frameHeader;
  /**
   * Scans take indexes 0, 1, 2 in order: the first SOS builds scan 0 and pending scan 1, and the
   * second SOS completes scan 1 and builds scan 2.
   */
  int nextScanIndex;

  public Frame() {
  }

  public Frame(SOFMarker frame) {
    setFrameHeader(frame);
  }

  public int getScanCount() {
    return scans.size();
  }

  public Scan getScan(int i) {
    return (Scan) scans.elementAt(i);
  }

  private void addScan(Scan newScan) {
    scans.add(newScan);
  }

  private void addQuantTables(DQTMarker markerDQT) {
    if (currentScan == null) {
      tables.putTables(markerDQT);
      return;
    }

    currentScan.tables.putTables(markerDQT);
  }

  private void addHuffmanTables(DHTMarker markerDHT) {
    if (currentScan == null) {
      tables.putHuffmanTables(markerDHT);
      return;
    }
    currentScan.tables.putHuffmanTables(markerDHT);
  }

  private void setFrameHeader(SOFMarker header) {
    frameHeader = header;

    int count = header.getNf();
    // Grows past the default 12 slots when needed, so an Nf of 15 gives 15 slots with the first 12
    // carried over.
    if (count > componentSpecs.length) {
      ComponentSpecification[] specs = new ComponentSpecification[count];
      System.arraycopy(componentSpecs, 0, specs, 0, componentSpecs.length);
      componentSpecs = specs;
    }

    for (int i = 0, nf = count; i < nf; i++) {
      ComponentSpecification cSpec = header.getComponentSpecification(i);
      componentSpecs[i] = cSpec;
    }
  }

  public void putMarker(Marker marker) {
    if (marker instanceof SOFMarker) {
      SOFMarker frameHeader = (SOFMarker) marker;
      setFrameHeader(frameHeader);
      return;
    }

    if (marker instanceof DHTMarker) {
      DHTMarker markerDHT = (DHTMarker) marker;
      addHuffmanTables(markerDHT);
      return;
    }

    // define quantization tables
    if (marker instanceof DQTMarker) {
      DQTMarker markerDQT;
      markerDQT = (DQTMarker) marker;
      addQuantTables(markerDQT);
      return;
    }

    if (marker instanceof SOSMarker) {
      startScan((SOSMarker) marker);
    }
  }

  private void startScan(SOSMarker marker) {
    if (currentScan == null)
      currentScan = new Scan(tables, nextScanIndex++);
    // Requires an earlier SOF marker, because Nf is read from frameHeader.
    currentScan.setSos(marker, frameHeader.getNf());
    addScan(currentScan);
    // Creating the next scan immediately lets DHT or DQT markers before the following SOS attach
    // to that scan.
    currentScan = new Scan(tables, nextScanIndex++);
  }

  /**
   * @param markerID component identifier (Ci)
   * @return ComponentSpecification with given Ci or null
   */
  public ComponentSpecification getComponentSpecification(int markerID) {
    // Returns the first slot whose Ci matches, skipping unfilled slots.
    for (int i = 0; i < componentSpecs.length; i++) {
      if (componentSpecs[i] != null && componentSpecs[i].Ci == markerID)
        return componentSpecs[i];
    }
    return null;
  }

  /**
   * @return Number of blocks for given component.
   * If frame has only one component Nb=1, else it is same as in frameHeader.
   */
  public int getBlockCount(int markerID) {
    if (frameHeader.getNf() == 1) {// single component frame
      return 1;
    }
    return getComponentSpecification(markerID).Nb;
  }
}
