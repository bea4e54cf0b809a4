<?xml version="1.0" encoding="UTF-8"?>
<!-- Keeps, of a displayed DU, the blocks of the selected operating standard and layer
     (FSViewerServiceImpl.removeOSLayerDivs). A div whose class names layers (layer1..layer3) or
     operating standards (NOS, ROS, MOS) is dropped when none of them is the selected one;
     everything else is copied as it is. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="os" select="'NOS'"/>
  <xsl:param name="layer" select="'layer1'"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="*[local-name() = 'div'][@class]">
    <xsl:variable name="c" select="concat(' ', normalize-space(@class), ' ')"/>
    <xsl:variable name="hasLayer" select="contains($c, ' layer1 ') or contains($c, ' layer2 ') or contains($c, ' layer3 ')"/>
    <xsl:variable name="hasOs" select="contains($c, ' NOS ') or contains($c, ' ROS ') or contains($c, ' MOS ')"/>
    <xsl:if test="(not($hasLayer) or contains($c, concat(' ', $layer, ' ')))
                  and (not($hasOs) or contains($c, concat(' ', $os, ' ')))">
      <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
